package unnamed;

import com.cynotia.vpn.ui.connections.ActiveConnectionsFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for ActiveConnectionsFragment. It declares
 * no members.
 */
@OriginatingElement(
   topLevelClass = ActiveConnectionsFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface ActiveConnectionsFragment_GeneratedInjector {
}
