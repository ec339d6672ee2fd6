/*
 * Holds one server row's views so an adapter can fill them without repeated lookups. These are the
 * name, address, protocol and network texts, a ping text with its pill container and dot, the
 * check and pin images, and a more button. It neither implements ViewBinding nor finds views
 * itself. The constructor stores each reference as given, and root is a public field.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of item_server, a server row of the Home feed. */
public final class ItemServerBinding {
    public final LinearLayout root;
    public final ImageButton btnMore;
    public final ImageView ivCheck;
    public final ImageView ivPinIndicator;
    public final LinearLayout llPingPill;
    public final TextView tvAddress;
    public final TextView tvNetwork;
    public final TextView tvPing;
    public final TextView tvProtocol;
    public final TextView tvServerName;
    public final View vPingDot;

    public ItemServerBinding(LinearLayout root, ImageButton btnMore, ImageView ivCheck, ImageView ivPinIndicator, LinearLayout llPingPill, TextView tvAddress, TextView tvNetwork, TextView tvPing, TextView tvProtocol, TextView tvServerName, View vPingDot) {
        this.root = root;
        this.btnMore = btnMore;
        this.ivCheck = ivCheck;
        this.ivPinIndicator = ivPinIndicator;
        this.llPingPill = llPingPill;
        this.tvAddress = tvAddress;
        this.tvNetwork = tvNetwork;
        this.tvPing = tvPing;
        this.tvProtocol = tvProtocol;
        this.tvServerName = tvServerName;
        this.vPingDot = vPingDot;
    }
}
