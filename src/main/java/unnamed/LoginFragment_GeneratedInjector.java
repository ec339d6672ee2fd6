package unnamed;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for LoginFragment; Hilt_LoginFragment casts the component to it.
 */
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface LoginFragment_GeneratedInjector {
}
