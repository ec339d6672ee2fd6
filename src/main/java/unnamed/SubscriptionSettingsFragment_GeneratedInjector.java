/*
 * Hilt entry-point interface for SubscriptionSettingsFragment, installed in FragmentComponent; it
 * declares no methods of its own.
 */
package unnamed;

import com.cynotia.vpn.ui.settings.SubscriptionSettingsFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
   topLevelClass = SubscriptionSettingsFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface SubscriptionSettingsFragment_GeneratedInjector {
}
