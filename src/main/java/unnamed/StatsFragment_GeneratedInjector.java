package unnamed;

import com.cynotia.vpn.ui.stats.StatsFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point installed in the fragment component for StatsFragment. It declares no members.
 */
@OriginatingElement(
   topLevelClass = StatsFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface StatsFragment_GeneratedInjector {
}
