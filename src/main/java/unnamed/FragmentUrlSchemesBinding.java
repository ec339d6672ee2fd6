/*
 * Holds the URL-schemes screen's views: a back button, a container and nine rows. Each row is an
 * ItemUrlSchemeBinding with its own copy button, description and scheme text. There is no inflate
 * or bind, so whoever builds it passes every part to the public constructor, which only stores
 * them.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_url_schemes; UrlSchemesFragment looks the views up itself. */
public final class FragmentUrlSchemesBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    /**
     * This is kept apart from rootView, so getRoot and rootContainer may return different
     * LinearLayouts.
     */
    public final LinearLayout rootContainer;
    public final ItemUrlSchemeBinding rowAdd;
    public final ItemUrlSchemeBinding rowClose;
    public final ItemUrlSchemeBinding rowConnect;
    public final ItemUrlSchemeBinding rowDisconnect;
    public final ItemUrlSchemeBinding rowImport;
    public final ItemUrlSchemeBinding rowOpen;
    public final ItemUrlSchemeBinding rowRoutingAdd;
    public final ItemUrlSchemeBinding rowRoutingOnadd;
    public final ItemUrlSchemeBinding rowToggle;

    /**
     * No argument is checked, so a null passed here stays null in the public field.
     */
    public FragmentUrlSchemesBinding(LinearLayout rootView, ImageButton btnBack, LinearLayout rootContainer, ItemUrlSchemeBinding rowAdd, ItemUrlSchemeBinding rowClose, ItemUrlSchemeBinding rowConnect, ItemUrlSchemeBinding rowDisconnect, ItemUrlSchemeBinding rowImport, ItemUrlSchemeBinding rowOpen, ItemUrlSchemeBinding rowRoutingAdd, ItemUrlSchemeBinding rowRoutingOnadd, ItemUrlSchemeBinding rowToggle) {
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
