/*
 * Binds the fragment_subscription_settings layout into typed fields: back and done buttons, three
 * sort rows with their check marks, an interval row with its value text, and six switch-style
 * rows. bind checks one view at a time in field order and throws a NullPointerException naming the
 * first absent id. The six switch-style rows are item_settings_row instances, so each is wrapped
 * in a nested ItemSettingsRowBinding whose own bind checks that row's inner views. inflate always
 * inflates without attaching, attaches by hand if asked, then delegates to bind.
 */
package com.cynotia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cynotia.vpn.R;

/** View binding of fragment_subscription_settings. */
public final class FragmentSubscriptionSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TextView btnDone;
    /**
     * These three are required like any other view. Nothing in the binding links a check mark to a
     * row; that pairing is left to whoever uses the fields.
     */
    public final ImageView icSortDefaultCheck;
    public final ImageView icSortNameCheck;
    public final ImageView icSortPingCheck;
    /**
     * Each of these six is a nested binding, not a view. Use its root for the row container and
     * its fields for the icon, title, switch and value inside that row.
     */
    public final ItemSettingsRowBinding rowAutoUpdate;
    public final ItemSettingsRowBinding rowNotifyUpdate;
    public final ItemSettingsRowBinding rowPingOnLaunch;
    public final ItemSettingsRowBinding rowPingOnUpdate;
    public final ItemSettingsRowBinding rowSendHwid;
    public final ItemSettingsRowBinding rowUpdateOnLaunch;
    /**
     * These four rows are plain LinearLayouts with no nested binding, so only the row container
     * itself is checked, not its contents.
     */
    public final LinearLayout rowInterval;
    public final LinearLayout rowSortDefault;
    public final LinearLayout rowSortName;
    public final LinearLayout rowSortPing;
    public final TextView tvIntervalValue;

    /**
     * The constructor is public and does no null checks, so only a binding built by bind is sure
     * to have every field non-null.
     */
    public FragmentSubscriptionSettingsBinding(LinearLayout rootView, ImageButton btnBack, TextView btnDone, ImageView icSortDefaultCheck, ImageView icSortNameCheck, ImageView icSortPingCheck, ItemSettingsRowBinding rowAutoUpdate, ItemSettingsRowBinding rowNotifyUpdate, ItemSettingsRowBinding rowPingOnLaunch, ItemSettingsRowBinding rowPingOnUpdate, ItemSettingsRowBinding rowSendHwid, ItemSettingsRowBinding rowUpdateOnLaunch, LinearLayout rowInterval, LinearLayout rowSortDefault, LinearLayout rowSortName, LinearLayout rowSortPing, TextView tvIntervalValue) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.icSortDefaultCheck = icSortDefaultCheck;
        this.icSortNameCheck = icSortNameCheck;
        this.icSortPingCheck = icSortPingCheck;
        this.rowAutoUpdate = rowAutoUpdate;
        this.rowNotifyUpdate = rowNotifyUpdate;
        this.rowPingOnLaunch = rowPingOnLaunch;
        this.rowPingOnUpdate = rowPingOnUpdate;
        this.rowSendHwid = rowSendHwid;
        this.rowUpdateOnLaunch = rowUpdateOnLaunch;
        this.rowInterval = rowInterval;
        this.rowSortDefault = rowSortDefault;
        this.rowSortName = rowSortName;
        this.rowSortPing = rowSortPing;
        this.tvIntervalValue = tvIntervalValue;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSubscriptionSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate is called with attachToRoot false, so the returned View is the layout root that
        // bind expects. A true attachToParent with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_subscription_settings, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** The first missing view is named in the exception. */
    public static FragmentSubscriptionSettingsBinding bind(View rootView) {
        // Lookups run in field order and stop at the first absent view. If both btn_back and
        // btn_done are missing, only btn_back is reported.
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        TextView btnDone = ViewBindings.findChildViewById(rootView, R.id.btn_done);
        if (btnDone == null) throw missing(rootView, R.id.btn_done);
        ImageView icSortDefaultCheck = ViewBindings.findChildViewById(rootView, R.id.ic_sort_default_check);
        if (icSortDefaultCheck == null) throw missing(rootView, R.id.ic_sort_default_check);
        ImageView icSortNameCheck = ViewBindings.findChildViewById(rootView, R.id.ic_sort_name_check);
        if (icSortNameCheck == null) throw missing(rootView, R.id.ic_sort_name_check);
        ImageView icSortPingCheck = ViewBindings.findChildViewById(rootView, R.id.ic_sort_ping_check);
        if (icSortPingCheck == null) throw missing(rootView, R.id.ic_sort_ping_check);
        // ViewBindings.findChildViewById searches the root's descendants, so each row container is
        // found wherever it is nested. The container is then given to ItemSettingsRowBinding.bind.
        View rowAutoUpdateView = ViewBindings.findChildViewById(rootView, R.id.row_auto_update);
        if (rowAutoUpdateView == null) throw missing(rootView, R.id.row_auto_update);
        // If the row lacks an inner view, the nested bind throws with that inner id. For example,
        // a row_auto_update without row_switch reports row_switch, not row_auto_update.
        ItemSettingsRowBinding rowAutoUpdate = ItemSettingsRowBinding.bind(rowAutoUpdateView);
        View rowNotifyUpdateView = ViewBindings.findChildViewById(rootView, R.id.row_notify_update);
        if (rowNotifyUpdateView == null) throw missing(rootView, R.id.row_notify_update);
        ItemSettingsRowBinding rowNotifyUpdate = ItemSettingsRowBinding.bind(rowNotifyUpdateView);
        View rowPingOnLaunchView = ViewBindings.findChildViewById(rootView, R.id.row_ping_on_launch);
        if (rowPingOnLaunchView == null) throw missing(rootView, R.id.row_ping_on_launch);
        ItemSettingsRowBinding rowPingOnLaunch = ItemSettingsRowBinding.bind(rowPingOnLaunchView);
        View rowPingOnUpdateView = ViewBindings.findChildViewById(rootView, R.id.row_ping_on_update);
        if (rowPingOnUpdateView == null) throw missing(rootView, R.id.row_ping_on_update);
        ItemSettingsRowBinding rowPingOnUpdate = ItemSettingsRowBinding.bind(rowPingOnUpdateView);
        View rowSendHwidView = ViewBindings.findChildViewById(rootView, R.id.row_send_hwid);
        if (rowSendHwidView == null) throw missing(rootView, R.id.row_send_hwid);
        ItemSettingsRowBinding rowSendHwid = ItemSettingsRowBinding.bind(rowSendHwidView);
        View rowUpdateOnLaunchView = ViewBindings.findChildViewById(rootView, R.id.row_update_on_launch);
        if (rowUpdateOnLaunchView == null) throw missing(rootView, R.id.row_update_on_launch);
        ItemSettingsRowBinding rowUpdateOnLaunch = ItemSettingsRowBinding.bind(rowUpdateOnLaunchView);
        // findChildViewById is generic, so the cast to LinearLayout happens at this assignment. A
        // view of another type under row_interval throws ClassCastException rather than the
        // missing-view exception.
        LinearLayout rowInterval = ViewBindings.findChildViewById(rootView, R.id.row_interval);
        if (rowInterval == null) throw missing(rootView, R.id.row_interval);
        LinearLayout rowSortDefault = ViewBindings.findChildViewById(rootView, R.id.row_sort_default);
        if (rowSortDefault == null) throw missing(rootView, R.id.row_sort_default);
        LinearLayout rowSortName = ViewBindings.findChildViewById(rootView, R.id.row_sort_name);
        if (rowSortName == null) throw missing(rootView, R.id.row_sort_name);
        LinearLayout rowSortPing = ViewBindings.findChildViewById(rootView, R.id.row_sort_ping);
        if (rowSortPing == null) throw missing(rootView, R.id.row_sort_ping);
        TextView tvIntervalValue = ViewBindings.findChildViewById(rootView, R.id.tv_interval_value);
        if (tvIntervalValue == null) throw missing(rootView, R.id.tv_interval_value);
        // The root is cast only here, after every child has been found, so a wrong root type
        // surfaces last.
        return new FragmentSubscriptionSettingsBinding((LinearLayout) rootView, btnBack, btnDone, icSortDefaultCheck, icSortNameCheck, icSortPingCheck, rowAutoUpdate, rowNotifyUpdate, rowPingOnLaunch, rowPingOnUpdate, rowSendHwid, rowUpdateOnLaunch, rowInterval, rowSortDefault, rowSortName, rowSortPing, tvIntervalValue);
    }

    /**
     * missing returns the exception instead of throwing it, so each check can be written as a
     * single throw statement. getResourceName yields the package:type/entry form, e.g.
     * com.cynotia.vpn:id/btn_back, and throws Resources.NotFoundException for an id it does not
     * know.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
