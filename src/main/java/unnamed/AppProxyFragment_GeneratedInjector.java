package unnamed;

import com.cynotia.vpn.ui.settings.AppProxyFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for AppProxyFragment. It declares no
 * members.
 */
@OriginatingElement(
   topLevelClass = AppProxyFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface AppProxyFragment_GeneratedInjector {
}
