package unnamed;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for RegisterFragment; Hilt_RegisterFragment casts the component to it.
 */
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface RegisterFragment_GeneratedInjector {
}
