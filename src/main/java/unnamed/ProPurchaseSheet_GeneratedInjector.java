package unnamed;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for ProPurchaseSheet; Hilt_ProPurchaseSheet casts the component to it.
 */
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface ProPurchaseSheet_GeneratedInjector {
}
