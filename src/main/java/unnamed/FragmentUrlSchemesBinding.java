package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_url_schemes; UrlSchemesFragment looks the views up itself. */
public final class FragmentUrlSchemesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final LinearLayout rootContainer;
    public final ItemSubscriptionBinding rowAdd;
    public final ItemSubscriptionBinding rowClose;
    public final ItemSubscriptionBinding rowConnect;
    public final ItemSubscriptionBinding rowDisconnect;
    public final ItemSubscriptionBinding rowImport;
    public final ItemSubscriptionBinding rowOpen;
    public final ItemSubscriptionBinding rowRoutingAdd;
    public final ItemSubscriptionBinding rowRoutingOnadd;
    public final ItemSubscriptionBinding rowToggle;

    public FragmentUrlSchemesBinding(LinearLayout rootView, ImageButton btnBack, LinearLayout rootContainer, ItemSubscriptionBinding rowAdd, ItemSubscriptionBinding rowClose, ItemSubscriptionBinding rowConnect, ItemSubscriptionBinding rowDisconnect, ItemSubscriptionBinding rowImport, ItemSubscriptionBinding rowOpen, ItemSubscriptionBinding rowRoutingAdd, ItemSubscriptionBinding rowRoutingOnadd, ItemSubscriptionBinding rowToggle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.rootContainer = rootContainer;
        this.rowAdd = rowAdd;
        this.rowClose = rowClose;
        this.rowConnect = rowConnect;
        this.rowDisconnect = rowDisconnect;
        this.rowImport = rowImport;
        this.rowOpen = rowOpen;
        this.rowRoutingAdd = rowRoutingAdd;
        this.rowRoutingOnadd = rowRoutingOnadd;
        this.rowToggle = rowToggle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
