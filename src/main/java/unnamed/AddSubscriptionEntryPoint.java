/*
 * Hilt entry point installed in the fragment component and linked to AddSubscriptionDialog through
 * OriginatingElement; it declares no methods.
 */
package unnamed;

import com.cynotia.vpn.ui.subscription.AddSubscriptionDialog;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = AddSubscriptionDialog.class)
@GeneratedEntryPoint
public interface AddSubscriptionEntryPoint {
}
