/*
 * Holds the views of fragment_about as public final fields, filled once by the constructor;
 * nothing here searches for views, so the caller must look each one up and pass it in, and getRoot
 * then returns the first argument.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of fragment_about; AboutFragment looks the views up itself. */
public final class FragmentAboutBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot; rootLayout is a separate public field, and
     * nothing here requires the two to be the same view.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final LinearLayout rootLayout;
    public final LinearLayout rowEmail;
    public final LinearLayout rowHwid;
    public final LinearLayout rowLicenses;
    public final LinearLayout rowPrivacy;
    public final LinearLayout rowTelegram;
    public final LinearLayout rowTerms;
    public final TextView tvAppVersion;
    public final TextView tvCynotiaCoreVersion;
    public final TextView tvHwid;
    public final TextView tvModel;
    public final TextView tvOsVersion;

    /**
     * Stores each argument unchecked, so a null stays null until used; many parameters share a
     * type, so swapping two TextViews or LinearLayouts compiles and silently misroutes them.
     */
    public FragmentAboutBinding(LinearLayout rootView, ImageButton btnBack, LinearLayout rootLayout, LinearLayout rowEmail, LinearLayout rowHwid, LinearLayout rowLicenses, LinearLayout rowPrivacy, LinearLayout rowTelegram, LinearLayout rowTerms, TextView tvAppVersion, TextView tvCynotiaCoreVersion, TextView tvHwid, TextView tvModel, TextView tvOsVersion) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.rootLayout = rootLayout;
        this.rowEmail = rowEmail;
        this.rowHwid = rowHwid;
        this.rowLicenses = rowLicenses;
        this.rowPrivacy = rowPrivacy;
        this.rowTelegram = rowTelegram;
        this.rowTerms = rowTerms;
        this.tvAppVersion = tvAppVersion;
        this.tvCynotiaCoreVersion = tvCynotiaCoreVersion;
        this.tvHwid = tvHwid;
        this.tvModel = tvModel;
        this.tvOsVersion = tvOsVersion;
    }

    /**
     * Covariant override returning LinearLayout rather than View, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
