/*
 * Holds fixed references to every view of the customization screen: base-theme cards, colour
 * swatches, animation and sort chips, and switch rows, each with its check or switch. All fields
 * are set once in the constructor and never change. The binding holds no selection state, so
 * marking a choice is left to the code that holds it. getRoot hands back rootView as the screen's
 * content view.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of fragment_customization; CustomizationFragment looks the views up itself. */
public final class CustomizationBinding implements ViewBinding {
    /**
     * getRoot returns this field. rootLayout is a separate field, and the constructor does not tie
     * the two together.
     */
    public final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TextView btnDone;
    /**
     * There are three base-theme cards, each with a check image of the same suffix below. Nothing
     * here links a card to its check.
     */
    public final LinearLayout cardAutoBase;
    public final LinearLayout cardDarkBase;
    public final LinearLayout cardLightBase;
    public final ImageView checkAutoBase;
    public final ImageView checkDarkBase;
    public final ImageView checkLightBase;
    /**
     * There is one check image per swatch: seven colours, in the same order as the swatch frames
     * declared further down.
     */
    public final ImageView checkSwatchBlue;
    public final ImageView checkSwatchCyan;
    public final ImageView checkSwatchGreen;
    public final ImageView checkSwatchOrange;
    public final ImageView checkSwatchPink;
    public final ImageView checkSwatchPurple;
    public final ImageView checkSwatchRed;
    /**
     * These are three chips for the animation level. They are plain TextViews, so any selected
     * look comes from how their holder styles them.
     */
    public final TextView chipAnimNone;
    public final TextView chipAnimNormal;
    public final TextView chipAnimReduced;
    /**
     * These are three chips for the server sort order: default, by name and by ping.
     */
    public final TextView chipSortDefault;
    public final TextView chipSortName;
    public final TextView chipSortPing;
    public final LinearLayout rootLayout;
    /**
     * There are seven rows, each the container of the switch with the same suffix below. Row and
     * switch are kept as separate references.
     */
    public final LinearLayout rowAmoled;
    public final LinearLayout rowHaptic;
    public final LinearLayout rowHideAutoselect;
    public final LinearLayout rowMaterialYou;
    public final LinearLayout rowShowPing;
    public final LinearLayout rowShowServerName;
    public final LinearLayout rowShowStatus;
    /**
     * The binding never reads or sets these switches' checked state.
     */
    public final SwitchMaterial swAmoled;
    public final SwitchMaterial swHaptic;
    public final SwitchMaterial swHideAutoselect;
    public final SwitchMaterial swMaterialYou;
    public final SwitchMaterial swShowPing;
    public final SwitchMaterial swShowServerName;
    public final SwitchMaterial swShowStatus;
    /**
     * The swatch frames pair with the check images above by colour name.
     */
    public final FrameLayout swatchBlue;
    public final FrameLayout swatchCyan;
    public final FrameLayout swatchGreen;
    public final FrameLayout swatchOrange;
    public final FrameLayout swatchPink;
    public final FrameLayout swatchPurple;
    public final FrameLayout swatchRed;
    /**
     * This is the last field and the last constructor argument. The binding sets no text on it.
     */
    public final TextView tvColorHint;

    /**
     * Takes all 45 views in field order. Many parameters share a type, so arguments passed in the
     * wrong order would swap views without any error.
     */
    public CustomizationBinding(LinearLayout rootView, ImageButton btnBack, TextView btnDone, LinearLayout cardAutoBase, LinearLayout cardDarkBase, LinearLayout cardLightBase, ImageView checkAutoBase, ImageView checkDarkBase, ImageView checkLightBase, ImageView checkSwatchBlue, ImageView checkSwatchCyan, ImageView checkSwatchGreen, ImageView checkSwatchOrange, ImageView checkSwatchPink, ImageView checkSwatchPurple, ImageView checkSwatchRed, TextView chipAnimNone, TextView chipAnimNormal, TextView chipAnimReduced, TextView chipSortDefault, TextView chipSortName, TextView chipSortPing, LinearLayout rootLayout, LinearLayout rowAmoled, LinearLayout rowHaptic, LinearLayout rowHideAutoselect, LinearLayout rowMaterialYou, LinearLayout rowShowPing, LinearLayout rowShowServerName, LinearLayout rowShowStatus, SwitchMaterial swAmoled, SwitchMaterial swHaptic, SwitchMaterial swHideAutoselect, SwitchMaterial swMaterialYou, SwitchMaterial swShowPing, SwitchMaterial swShowServerName, SwitchMaterial swShowStatus, FrameLayout swatchBlue, FrameLayout swatchCyan, FrameLayout swatchGreen, FrameLayout swatchOrange, FrameLayout swatchPink, FrameLayout swatchPurple, FrameLayout swatchRed, TextView tvColorHint) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.cardAutoBase = cardAutoBase;
        this.cardDarkBase = cardDarkBase;
        this.cardLightBase = cardLightBase;
        this.checkAutoBase = checkAutoBase;
        this.checkDarkBase = checkDarkBase;
        this.checkLightBase = checkLightBase;
        this.checkSwatchBlue = checkSwatchBlue;
        this.checkSwatchCyan = checkSwatchCyan;
        this.checkSwatchGreen = checkSwatchGreen;
        this.checkSwatchOrange = checkSwatchOrange;
        this.checkSwatchPink = checkSwatchPink;
        this.checkSwatchPurple = checkSwatchPurple;
        this.checkSwatchRed = checkSwatchRed;
        this.chipAnimNone = chipAnimNone;
        this.chipAnimNormal = chipAnimNormal;
        this.chipAnimReduced = chipAnimReduced;
        this.chipSortDefault = chipSortDefault;
        this.chipSortName = chipSortName;
        this.chipSortPing = chipSortPing;
        this.rootLayout = rootLayout;
        this.rowAmoled = rowAmoled;
        this.rowHaptic = rowHaptic;
        this.rowHideAutoselect = rowHideAutoselect;
        this.rowMaterialYou = rowMaterialYou;
        this.rowShowPing = rowShowPing;
        this.rowShowServerName = rowShowServerName;
        this.rowShowStatus = rowShowStatus;
        this.swAmoled = swAmoled;
        this.swHaptic = swHaptic;
        this.swHideAutoselect = swHideAutoselect;
        this.swMaterialYou = swMaterialYou;
        this.swShowPing = swShowPing;
        this.swShowServerName = swShowServerName;
        this.swShowStatus = swShowStatus;
        this.swatchBlue = swatchBlue;
        this.swatchCyan = swatchCyan;
        this.swatchGreen = swatchGreen;
        this.swatchOrange = swatchOrange;
        this.swatchPink = swatchPink;
        this.swatchPurple = swatchPurple;
        this.swatchRed = swatchRed;
        this.tvColorHint = tvColorHint;
    }

    @Override
    public LinearLayout getRoot() {
        // The covariant return of ViewBinding.getRoot gives callers a LinearLayout without a cast.
        return rootView;
    }
}
