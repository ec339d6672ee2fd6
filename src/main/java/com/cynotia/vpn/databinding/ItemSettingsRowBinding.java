/*
 * Binds one item_settings_row: an icon on a background frame, a title, a subtitle, a switch and a
 * value text, all required in every row. bind checks the six children in field order and throws a
 * NullPointerException naming the first absent id. The SettingsRows helpers then show the value or
 * the switch and hide the other, so the layout always carries both.
 * FragmentSubscriptionSettingsBinding calls bind on each of its six row containers.
 */
package com.cynotia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cynotia.vpn.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of item_settings_row: one row of the settings screens. */
public final class ItemSettingsRowBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView rowIcon;
    /**
     * Only bindSwitchRow changes this frame's background, and only when it is given an iconBg.
     * Other binds leave the previous background in place.
     */
    public final FrameLayout rowIconBg;
    public final TextView rowSubtitle;
    /**
     * This switch is required even for rows that show a value. bindInfoRow hides it and
     * bindSwitchRow shows it.
     */
    public final SwitchMaterial rowSwitch;
    public final TextView rowTitle;
    /**
     * valueText is shown only when it has a non-empty value. bindSwitchRow always hides it.
     */
    public final TextView valueText;

    public ItemSettingsRowBinding(LinearLayout rootView, ImageView rowIcon, FrameLayout rowIconBg, TextView rowSubtitle, SwitchMaterial rowSwitch, TextView rowTitle, TextView valueText) {
        this.rootView = rootView;
        this.rowIcon = rowIcon;
        this.rowIconBg = rowIconBg;
        this.rowSubtitle = rowSubtitle;
        this.rowSwitch = rowSwitch;
        this.rowTitle = rowTitle;
        this.valueText = valueText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemSettingsRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the returned view is the row's own LinearLayout,
        // which bind then casts.
        View root = inflater.inflate(R.layout.item_settings_row, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** The first missing view is named in the exception. */
    public static ItemSettingsRowBinding bind(View rootView) {
        // The lookups run in a fixed order, so a row missing both row_icon and row_title reports
        // row_icon.
        ImageView rowIcon = ViewBindings.findChildViewById(rootView, R.id.row_icon);
        if (rowIcon == null) throw missing(rootView, R.id.row_icon);
        FrameLayout rowIconBg = ViewBindings.findChildViewById(rootView, R.id.row_icon_bg);
        if (rowIconBg == null) throw missing(rootView, R.id.row_icon_bg);
        TextView rowSubtitle = ViewBindings.findChildViewById(rootView, R.id.row_subtitle);
        if (rowSubtitle == null) throw missing(rootView, R.id.row_subtitle);
        SwitchMaterial rowSwitch = ViewBindings.findChildViewById(rootView, R.id.row_switch);
        if (rowSwitch == null) throw missing(rootView, R.id.row_switch);
        TextView rowTitle = ViewBindings.findChildViewById(rootView, R.id.row_title);
        if (rowTitle == null) throw missing(rootView, R.id.row_title);
        TextView valueText = ViewBindings.findChildViewById(rootView, R.id.value_text);
        if (valueText == null) throw missing(rootView, R.id.value_text);
        // A row whose root is not a LinearLayout throws ClassCastException here.
        return new ItemSettingsRowBinding((LinearLayout) rootView, rowIcon, rowIconBg, rowSubtitle, rowSwitch, rowTitle, valueText);
    }

    /**
     * This builds the message from the resource name of the missing id. It returns the exception
     * so that each caller can throw it in one statement.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
