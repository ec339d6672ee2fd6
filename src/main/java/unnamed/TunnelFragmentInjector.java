package unnamed;

import com.cynotia.vpn.ui.settings.TunnelFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for TunnelFragment. It declares no
 * members.
 */
@OriginatingElement(
   topLevelClass = TunnelFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface TunnelFragmentInjector {
}
