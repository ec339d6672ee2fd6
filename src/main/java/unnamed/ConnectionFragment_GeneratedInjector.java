package unnamed;

import com.cynotia.vpn.ui.settings.ConnectionFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for ConnectionFragment. It declares no
 * members.
 */
@OriginatingElement(
   topLevelClass = ConnectionFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface ConnectionFragment_GeneratedInjector {
}
