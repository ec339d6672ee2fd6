package unnamed;

import com.cynotia.vpn.ui.subscription.EditSubscriptionDialog;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Hilt entry point in the fragment component for EditSubscriptionDialog; it declares no methods. */
@OriginatingElement(topLevelClass = EditSubscriptionDialog.class)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface EditSubscriptionDialogComponent {
}
