/*
 * Hilt entry-point interface for SpeedTestFragment, installed in FragmentComponent; it declares no
 * methods of its own.
 */
package unnamed;

import com.cynotia.vpn.ui.speedtest.SpeedTestFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = SpeedTestFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface SpeedTestFragment_GeneratedInjector {
}
