/*
 * Binds the fragment_theme layout into typed fields: back and done buttons, nine theme cards with
 * a check mark each, two style cards with an icon and a label each, and two Material switches.
 * bind looks up twenty-eight children in field order and throws a NullPointerException naming the
 * first absent id. contentRoot is never looked up; it is the root view itself, so getRoot() and
 * contentRoot return the same object. The binding sets no listeners and no state. It only holds
 * references, and callers wire the clicks and the checked states.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of fragment_theme (root content_root). */
public final class FragmentThemeBinding implements ViewBinding {
    /**
     * The layout root, cast to LinearLayout. The same reference is also stored in contentRoot.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TextView btnDone;
    /**
     * The nine theme cards are plain LinearLayouts. The binding holds them but attaches no click
     * handling of its own.
     */
    public final LinearLayout cardDark;
    public final LinearLayout cardLight;
    public final LinearLayout cardAuto;
    public final LinearLayout cardGreen;
    public final LinearLayout cardPurple;
    public final LinearLayout cardRed;
    public final LinearLayout cardOrange;
    public final LinearLayout cardPink;
    public final LinearLayout cardCyan;
    /**
     * The two style cards sit apart from the theme cards. Each has its own icon and label, further
     * down the field list.
     */
    public final LinearLayout cardStyleClassic;
    public final LinearLayout cardStyleCompact;
    /**
     * One required ImageView for each theme card, listed in the same order as the cards. Nothing
     * in the binding ties a check mark to its card except the order and the id.
     */
    public final ImageView checkDark;
    public final ImageView checkLight;
    public final ImageView checkAuto;
    public final ImageView checkGreen;
    public final ImageView checkPurple;
    public final ImageView checkRed;
    public final ImageView checkOrange;
    public final ImageView checkPink;
    public final ImageView checkCyan;
    /**
     * This field is never looked up. bind passes the root view here, so it equals rootView, and a
     * layout whose root lacks that role still binds without error.
     */
    public final LinearLayout contentRoot;
    public final ImageView icStyleClassic;
    public final ImageView icStyleCompact;
    /**
     * Both switches are typed as SwitchMaterial. Because findChildViewById is generic, a plain
     * Switch under sw_amoled would fail at this assignment with ClassCastException, not with the
     * missing-view exception.
     */
    public final SwitchMaterial swAmoled;
    public final SwitchMaterial swMaterialYou;
    public final TextView tvStyleClassic;
    public final TextView tvStyleCompact;

    /**
     * The public constructor takes all thirty references as given and checks none of them. Only
     * bind guarantees that each field is a real, non-null child of the root.
     */
    public FragmentThemeBinding(LinearLayout rootView, ImageButton btnBack, TextView btnDone, LinearLayout cardDark, LinearLayout cardLight, LinearLayout cardAuto, LinearLayout cardGreen, LinearLayout cardPurple, LinearLayout cardRed, LinearLayout cardOrange, LinearLayout cardPink, LinearLayout cardCyan, LinearLayout cardStyleClassic, LinearLayout cardStyleCompact, ImageView checkDark, ImageView checkLight, ImageView checkAuto, ImageView checkGreen, ImageView checkPurple, ImageView checkRed, ImageView checkOrange, ImageView checkPink, ImageView checkCyan, LinearLayout contentRoot, ImageView icStyleClassic, ImageView icStyleCompact, SwitchMaterial swAmoled, SwitchMaterial swMaterialYou, TextView tvStyleClassic, TextView tvStyleCompact) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.cardDark = cardDark;
        this.cardLight = cardLight;
        this.cardAuto = cardAuto;
        this.cardGreen = cardGreen;
        this.cardPurple = cardPurple;
        this.cardRed = cardRed;
        this.cardOrange = cardOrange;
        this.cardPink = cardPink;
        this.cardCyan = cardCyan;
        this.cardStyleClassic = cardStyleClassic;
        this.cardStyleCompact = cardStyleCompact;
        this.checkDark = checkDark;
        this.checkLight = checkLight;
        this.checkAuto = checkAuto;
        this.checkGreen = checkGreen;
        this.checkPurple = checkPurple;
        this.checkRed = checkRed;
        this.checkOrange = checkOrange;
        this.checkPink = checkPink;
        this.checkCyan = checkCyan;
        this.contentRoot = contentRoot;
        this.icStyleClassic = icStyleClassic;
        this.icStyleCompact = icStyleCompact;
        this.swAmoled = swAmoled;
        this.swMaterialYou = swMaterialYou;
        this.tvStyleClassic = tvStyleClassic;
        this.tvStyleCompact = tvStyleCompact;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentThemeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the root itself reaches bind. It is
        // attached to the parent by hand only when attachToParent is true, and a null parent then
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_theme, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** The first missing view is named in the exception. */
    public static FragmentThemeBinding bind(View rootView) {
        // Each view is looked up and checked before the next, so the exception always names
        // exactly one id: the first absent one in field order.
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        TextView btnDone = ViewBindings.findChildViewById(rootView, R.id.btn_done);
        if (btnDone == null) throw missing(rootView, R.id.btn_done);
        // The theme cards are checked first, then the two style cards. A layout missing both
        // card_red and check_red reports card_red.
        LinearLayout cardDark = ViewBindings.findChildViewById(rootView, R.id.card_dark);
        if (cardDark == null) throw missing(rootView, R.id.card_dark);
        LinearLayout cardLight = ViewBindings.findChildViewById(rootView, R.id.card_light);
        if (cardLight == null) throw missing(rootView, R.id.card_light);
        LinearLayout cardAuto = ViewBindings.findChildViewById(rootView, R.id.card_auto);
        if (cardAuto == null) throw missing(rootView, R.id.card_auto);
        LinearLayout cardGreen = ViewBindings.findChildViewById(rootView, R.id.card_green);
        if (cardGreen == null) throw missing(rootView, R.id.card_green);
        LinearLayout cardPurple = ViewBindings.findChildViewById(rootView, R.id.card_purple);
        if (cardPurple == null) throw missing(rootView, R.id.card_purple);
        LinearLayout cardRed = ViewBindings.findChildViewById(rootView, R.id.card_red);
        if (cardRed == null) throw missing(rootView, R.id.card_red);
        LinearLayout cardOrange = ViewBindings.findChildViewById(rootView, R.id.card_orange);
        if (cardOrange == null) throw missing(rootView, R.id.card_orange);
        LinearLayout cardPink = ViewBindings.findChildViewById(rootView, R.id.card_pink);
        if (cardPink == null) throw missing(rootView, R.id.card_pink);
        LinearLayout cardCyan = ViewBindings.findChildViewById(rootView, R.id.card_cyan);
        if (cardCyan == null) throw missing(rootView, R.id.card_cyan);
        LinearLayout cardStyleClassic = ViewBindings.findChildViewById(rootView, R.id.card_style_classic);
        if (cardStyleClassic == null) throw missing(rootView, R.id.card_style_classic);
        LinearLayout cardStyleCompact = ViewBindings.findChildViewById(rootView, R.id.card_style_compact);
        if (cardStyleCompact == null) throw missing(rootView, R.id.card_style_compact);
        // The check marks are checked after all the cards, in the same colour order as the cards.
        ImageView checkDark = ViewBindings.findChildViewById(rootView, R.id.check_dark);
        if (checkDark == null) throw missing(rootView, R.id.check_dark);
        ImageView checkLight = ViewBindings.findChildViewById(rootView, R.id.check_light);
        if (checkLight == null) throw missing(rootView, R.id.check_light);
        ImageView checkAuto = ViewBindings.findChildViewById(rootView, R.id.check_auto);
        if (checkAuto == null) throw missing(rootView, R.id.check_auto);
        ImageView checkGreen = ViewBindings.findChildViewById(rootView, R.id.check_green);
        if (checkGreen == null) throw missing(rootView, R.id.check_green);
        ImageView checkPurple = ViewBindings.findChildViewById(rootView, R.id.check_purple);
        if (checkPurple == null) throw missing(rootView, R.id.check_purple);
        ImageView checkRed = ViewBindings.findChildViewById(rootView, R.id.check_red);
        if (checkRed == null) throw missing(rootView, R.id.check_red);
        ImageView checkOrange = ViewBindings.findChildViewById(rootView, R.id.check_orange);
        if (checkOrange == null) throw missing(rootView, R.id.check_orange);
        ImageView checkPink = ViewBindings.findChildViewById(rootView, R.id.check_pink);
        if (checkPink == null) throw missing(rootView, R.id.check_pink);
        ImageView checkCyan = ViewBindings.findChildViewById(rootView, R.id.check_cyan);
        if (checkCyan == null) throw missing(rootView, R.id.check_cyan);
        // These style icons and the tv_style labels are looked up separately from their cards, so
        // each must carry its own id even though it sits inside a card.
        ImageView icStyleClassic = ViewBindings.findChildViewById(rootView, R.id.ic_style_classic);
        if (icStyleClassic == null) throw missing(rootView, R.id.ic_style_classic);
        ImageView icStyleCompact = ViewBindings.findChildViewById(rootView, R.id.ic_style_compact);
        if (icStyleCompact == null) throw missing(rootView, R.id.ic_style_compact);
        // The switches are found anywhere below the root, since findChildViewById searches
        // descendants, not just direct children.
        SwitchMaterial swAmoled = ViewBindings.findChildViewById(rootView, R.id.sw_amoled);
        if (swAmoled == null) throw missing(rootView, R.id.sw_amoled);
        SwitchMaterial swMaterialYou = ViewBindings.findChildViewById(rootView, R.id.sw_material_you);
        if (swMaterialYou == null) throw missing(rootView, R.id.sw_material_you);
        TextView tvStyleClassic = ViewBindings.findChildViewById(rootView, R.id.tv_style_classic);
        if (tvStyleClassic == null) throw missing(rootView, R.id.tv_style_classic);
        TextView tvStyleCompact = ViewBindings.findChildViewById(rootView, R.id.tv_style_compact);
        if (tvStyleCompact == null) throw missing(rootView, R.id.tv_style_compact);
        // rootView is cast twice, once as the root and once as contentRoot. A non-LinearLayout
        // root fails here, only after all twenty-eight lookups have succeeded.
        return new FragmentThemeBinding((LinearLayout) rootView, btnBack, btnDone, cardDark, cardLight, cardAuto, cardGreen, cardPurple, cardRed, cardOrange, cardPink, cardCyan, cardStyleClassic, cardStyleCompact, checkDark, checkLight, checkAuto, checkGreen, checkPurple, checkRed, checkOrange, checkPink, checkCyan, (LinearLayout) rootView, icStyleClassic, icStyleCompact, swAmoled, swMaterialYou, tvStyleClassic, tvStyleCompact);
    }

    /**
     * The exception message is built from the resource name, so it reads like
     * com.cynotia.vpn:id/card_dark. An id unknown to the resources throws
     * Resources.NotFoundException instead.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
