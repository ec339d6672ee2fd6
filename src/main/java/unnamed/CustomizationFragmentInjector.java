/*
 * Empty Hilt entry-point interface generated for CustomizationFragment and installed in the
 * fragment component; it declares no members.
 */
package unnamed;

import com.cynotia.vpn.ui.settings.CustomizationFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = CustomizationFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface CustomizationFragmentInjector {
}
