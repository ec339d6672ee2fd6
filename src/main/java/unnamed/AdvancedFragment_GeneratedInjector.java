package unnamed;

import com.cynotia.vpn.ui.settings.AdvancedFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for AdvancedFragment. It declares no
 * members.
 */
@OriginatingElement(
   topLevelClass = AdvancedFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface AdvancedFragment_GeneratedInjector {
}
