/*
 * Bundles the sixteen public views of fragment_app_proxy plus the private root, all passed in by a
 * caller that has already found them; the class adds no behaviour beyond holding them and
 * returning the root from getRoot.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of fragment_app_proxy; AppProxyFragment looks the views up itself. */
public final class FragmentAppProxyBinding implements ViewBinding {
    /**
     * Kept private; rootLayout below is another LinearLayout field, and the constructor accepts
     * any pair, so the two may or may not be the same object.
     */
    private final LinearLayout rootView;
    public final TextView btnApplyReconnect;
    public final ImageButton btnBack;
    public final TextView btnExport;
    public final TextView btnImport;
    public final LinearLayout cardBypass;
    public final LinearLayout cardOnly;
    public final LinearLayout cardToggle;
    public final TextView chipSystemApps;
    public final EditText etSearch;
    public final ImageView icBypass;
    public final ImageView icOnly;
    public final LinearLayout rootLayout;
    public final LinearLayout llWarning;
    /**
     * The only list view here; this class sets no adapter or layout manager on it, so the caller
     * must attach them before any rows can appear.
     */
    public final RecyclerView rvApps;
    public final SwitchMaterial swEnabled;
    public final TextView tvSelectedCount;

    /**
     * Parameters follow the field order exactly, with rootLayout between icOnly and llWarning;
     * several slots share LinearLayout or TextView, so a misplaced argument still compiles.
     */
    public FragmentAppProxyBinding(LinearLayout rootView, TextView btnApplyReconnect, ImageButton btnBack, TextView btnExport, TextView btnImport, LinearLayout cardBypass, LinearLayout cardOnly, LinearLayout cardToggle, TextView chipSystemApps, EditText etSearch, ImageView icBypass, ImageView icOnly, LinearLayout rootLayout, LinearLayout llWarning, RecyclerView rvApps, SwitchMaterial swEnabled, TextView tvSelectedCount) {
        this.rootView = rootView;
        this.btnApplyReconnect = btnApplyReconnect;
        this.btnBack = btnBack;
        this.btnExport = btnExport;
        this.btnImport = btnImport;
        this.cardBypass = cardBypass;
        this.cardOnly = cardOnly;
        this.cardToggle = cardToggle;
        this.chipSystemApps = chipSystemApps;
        this.etSearch = etSearch;
        this.icBypass = icBypass;
        this.icOnly = icOnly;
        this.rootLayout = rootLayout;
        this.llWarning = llWarning;
        this.rvApps = rvApps;
        this.swEnabled = swEnabled;
        this.tvSelectedCount = tvSelectedCount;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
