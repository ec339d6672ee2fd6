package unnamed;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for SupportFragment; Hilt_SupportFragment
 * casts the component to it.
 */
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface SupportFragmentComponent {
}
