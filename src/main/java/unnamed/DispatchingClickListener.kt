/*
 * Routes every click to one of several handlers, chosen by the kind code given at construction.
 * The same target/argument pair is cast to the types that kind expects. Kinds 0, 3–7, 9, 11 and 12
 * hand the clicked view on to a static handler. Kinds 1, 2 and 8 call an adapter or holder method
 * directly.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cynotia.vpn.MainActivity
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.network.AppDevice
import com.cynotia.vpn.ui.home.HomeFragment
import com.cynotia.vpn.ui.profile.ProPurchaseSheet
import com.cynotia.vpn.ui.profile.ProfileFragment
import com.cynotia.vpn.ui.settings.SettingsFragment
import com.cynotia.vpn.ui.settings.TunnelFragment
import com.cynotia.vpn.ui.subscription.EditSubscriptionDialog
import com.google.android.material.chip.Chip
import kotlin.jvm.internal.Ref
import androidx.navigation.NavController

internal class DispatchingClickListener(
    private val target: Any?,
    private val kind: Int,
    private val argument: Any?,
) : View.OnClickListener {

    override fun onClick(anchor: View) {
        // kind must agree with the runtime types of target and argument, or the cast throws
        // ClassCastException when the user clicks.
        when (kind) {
            0 -> MainActivity.onNavItemClick(target as NavController, argument as NavCommand, anchor)
            1 -> (target as ServerAdapter).onCountryClick(argument as String)
            2 -> (target as ServerAdapter).onKeyClick(argument as Server)
            3 -> HomeFragment.onHwidCopyClick(target as HomeFragment, argument as Ref.ObjectRef<*>, anchor)
            4 -> ProPurchaseSheet.onPurchaseClick(target as ProPurchaseSheet, argument as TextView, anchor)
            5 -> ProfileFragment.confirmRevokeDevice(target as ProfileFragment, argument as AppDevice, anchor)
            6 -> ProfileFragment.copyTgLinkCode(target as ProfileFragment, argument as String, anchor)
            7 -> ProfileFragment.openContactLink(target as ProfileFragment, argument as ProfileAction, anchor)
            8 -> (target as AppSelectionHolder).onAppClick((argument as AppItem).packageName)
            9 -> SettingsFragment.onHwidCopyClick(target as SettingsFragment, argument as String, anchor)
            // Kind 10 plays click feedback on the banner root before it runs the stored callback.
            10 -> {
                val binding = target as ItemTrafficBannerBinding
                val onClick = argument as () -> Unit
                val root: LinearLayout = binding.root
                ComponentActivityBase.performClickFeedback(root)
                onClick.invoke()
            }
            11 -> TunnelFragment.onMemoryChipClick(target as Chip, argument as TunnelFragment, anchor)
            12 -> EditSubscriptionDialog.onSaveClick(target as EditSubscriptionDialog, argument as Subscription, anchor)
            else -> {
                val holder = target as FullTextHolder
                val full = argument as String
                holder.onItemClick?.invoke(full)
            }
        }
    }
}
