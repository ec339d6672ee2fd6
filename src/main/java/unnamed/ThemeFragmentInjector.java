package unnamed;

import com.cynotia.vpn.ui.settings.ThemeFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for ThemeFragment. It declares no
 * members.
 */
@OriginatingElement(
   topLevelClass = ThemeFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface ThemeFragmentInjector {
}
