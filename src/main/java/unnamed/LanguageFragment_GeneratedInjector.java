package unnamed;

import com.cynotia.vpn.ui.settings.LanguageFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for LanguageFragment. It declares no
 * members.
 */
@OriginatingElement(
   topLevelClass = LanguageFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface LanguageFragment_GeneratedInjector {
}
