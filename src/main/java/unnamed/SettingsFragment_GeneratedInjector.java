package unnamed;

import com.cynotia.vpn.ui.settings.SettingsFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for SettingsFragment. It declares no
 * members.
 */
@OriginatingElement(
   topLevelClass = SettingsFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface SettingsFragment_GeneratedInjector {
}
