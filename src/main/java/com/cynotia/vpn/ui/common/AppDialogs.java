/*
 * Builds and shows two kinds of Material bottom sheet. showAppDialog inflates a fixed layout,
 * fills in the title, an optional message, the eyebrow, the icon, custom content and up to three
 * buttons, then wires the click, cancel and show listeners before showing it. A bitmask argument
 * picks which arguments are replaced by defaults, and the confirm helpers reach showAppDialog
 * through a fixed mask. showActionSheet builds its whole view in code, one row per string item.
 * Entry points that take a fragment return without showing anything when the fragment has no
 * context.
 */
package com.cynotia.vpn.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cynotia.vpn.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import unnamed.ActionItemClickListener;
import unnamed.DialogCancelListener;
import unnamed.DialogClickListener;
import unnamed.DialogShowListener;

public abstract class AppDialogs {

    /**
     * Each set bit in flags discards the matching argument: 2 blanks the message, 4 forces the
     * eyebrow constant, 32 drops the tint, 64 and 128 blank the negative and neutral labels, and
     * 512 drops the custom view. Bits 1024, 2048, 4096 and 8192 swap the negative, neutral, cancel
     * and positive callbacks for the NoOp instances. Bit 256 is the only way to make the sheet
     * cancelable.
     */
    public static void showAppDialog(Context context, String title, String message, String eyebrow, Integer iconRes, String positiveText, Integer positiveColor, String negativeText, String neutralText, ScrollView customView, Function0<Unit> negativeAction, Function0<Unit> neutralAction, Function0<Unit> cancelAction, Function0<Unit> positiveAction, int flags) {
        String messageText = (flags & 2) != 0 ? "" : message;
        String eyebrowText = (flags & 4) != 0 ? "SAMPLEAPP" : eyebrow;
        Number buttonColor = (flags & 32) != 0 ? null : positiveColor;
        String negativeLabel = (flags & 64) != 0 ? "" : negativeText;
        String neutralLabel = (flags & 128) != 0 ? "" : neutralText;
        boolean cancelable = (flags & 256) != 0;
        ScrollView contentView = (flags & 512) != 0 ? null : customView;
        Function0<Unit> onNegative = (flags & 1024) != 0 ? NoOpNegativeAction.INSTANCE : negativeAction;
        Function0<Unit> onNeutral = (flags & 2048) != 0 ? NoOpNeutralAction.INSTANCE : neutralAction;
        Function0<Unit> onCancel = (flags & 4096) != 0 ? NoOpCancelAction.INSTANCE : cancelAction;
        Function0<Unit> onPositive = (flags & 8192) != 0 ? NoOpPositiveAction.INSTANCE : positiveAction;
        // These checks run after the defaults are applied, so a null argument passes when its flag
        // bit replaces it; title and positiveText have no such bit.
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(messageText, "message");
        Intrinsics.checkNotNullParameter(eyebrowText, "eyebrow");
        Intrinsics.checkNotNullParameter(positiveText, "positiveText");
        Intrinsics.checkNotNullParameter(negativeLabel, "negativeText");
        Intrinsics.checkNotNullParameter(neutralLabel, "neutralText");
        Intrinsics.checkNotNullParameter(onNegative, "onNegative");
        Intrinsics.checkNotNullParameter(onNeutral, "onNeutral");
        Intrinsics.checkNotNullParameter(onCancel, "onCancel");
        Intrinsics.checkNotNullParameter(onPositive, "onPositive");

        final BottomSheetDialog sheetDialog = new BottomSheetDialog(context, R.style.BottomSheetStyle);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_app_bottom, null);
        ((TextView) dialogView.findViewById(R.id.dlg_title)).setText(title);
        TextView messageView = (TextView) dialogView.findViewById(R.id.dlg_message);
        // A blank message (empty or whitespace only) hides the view instead of leaving an empty
        // line; the eyebrow and the neutral and negative buttons follow the same rule.
        if (!StringsKt.isBlank(messageText)) {
            messageView.setText(messageText);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // iconRes is unboxed below, so it must be non-null, and the icon container is made visible
        // on every call.
        View iconContainer = dialogView.findViewById(R.id.dlg_icon_container);
        ((ImageView) dialogView.findViewById(R.id.dlg_icon)).setImageResource(iconRes);
        iconContainer.setVisibility(View.VISIBLE);
        TextView eyebrowView = (TextView) dialogView.findViewById(R.id.dlg_eyebrow);
        if (!StringsKt.isBlank(eyebrowText)) {
            eyebrowView.setText(eyebrowText);
            eyebrowView.setVisibility(View.VISIBLE);
        } else {
            eyebrowView.setVisibility(View.GONE);
        }
        FrameLayout frameLayout = (FrameLayout) dialogView.findViewById(R.id.dlg_custom_container);
        if (contentView != null) {
            // Detach the custom view from any previous parent before re-adding it.
            ViewParent parent = contentView.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
            // addView throws IllegalStateException if the view still has a parent, so the removal
            // above must come first; this lets one ScrollView be passed to several dialogs in
            // turn.
            frameLayout.addView(contentView);
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
        MaterialButton materialButton = (MaterialButton) dialogView.findViewById(R.id.dlg_btn_pos);
        materialButton.setText(positiveText);
        // Without a color, the positive button keeps the tint and text color from the layout.
        if (buttonColor != null) {
            int intValue = buttonColor.intValue();
            materialButton.setBackgroundTintList(ColorStateList.valueOf(intValue));
            // White, chosen to stay readable on the custom tint.
            materialButton.setTextColor(Color.WHITE);
        }
        // The positive button is always shown and wired; each button's listener gets the sheet,
        // its own callback and a distinct code (0 positive, 1 neutral, 2 negative).
        materialButton.setOnClickListener(new DialogClickListener(sheetDialog, onPositive, 0));
        MaterialButton materialButton2 = (MaterialButton) dialogView.findViewById(R.id.dlg_btn_neutral);
        if (!StringsKt.isBlank(neutralLabel)) {
            materialButton2.setText(neutralLabel);
            materialButton2.setVisibility(View.VISIBLE);
            // A hidden button gets no listener, so its callback cannot fire from a click.
            materialButton2.setOnClickListener(new DialogClickListener(sheetDialog, onNeutral, 1));
        } else {
            materialButton2.setVisibility(View.GONE);
        }
        MaterialButton materialButton3 = (MaterialButton) dialogView.findViewById(R.id.dlg_btn_neg);
        if (!StringsKt.isBlank(negativeLabel)) {
            materialButton3.setText(negativeLabel);
            materialButton3.setVisibility(View.VISIBLE);
            materialButton3.setOnClickListener(new DialogClickListener(sheetDialog, onNegative, 2));
        } else {
            materialButton3.setVisibility(View.GONE);
        }
        sheetDialog.setContentView(dialogView);
        // Back press and outside touch follow the same flag, so the sheet is either dismissable
        // both ways or neither.
        sheetDialog.setCancelable(cancelable);
        sheetDialog.setCanceledOnTouchOutside(cancelable);
        sheetDialog.setOnCancelListener(new DialogCancelListener(0, onCancel));
        sheetDialog.setOnShowListener(new DialogShowListener(sheetDialog, cancelable));
        sheetDialog.show();
    }

    /**
     * Each item is cast to String, so any other element type fails with ClassCastException.
     */
    public static final void showActionSheet(Fragment fragment, String title, List items, final Function1<? super Integer, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(items, "items");
        Context context = fragment.getContext();
        // A detached fragment has no context, so the call returns silently.
        if (context == null) {
            return;
        }
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(context, R.style.BottomSheetStyle);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        float density = linearLayout.getResources().getDisplayMetrics().density;
        // Sizes are dp multiplied by density and truncated: at density 2.0 the side padding of 20
        // becomes 40 px and each 52-high row 104 px; at 2.625 the 20 becomes 52 px (52.5 cut
        // down).
        int sidePadding = (int) (20 * density);
        linearLayout.setPadding(sidePadding, (int) (4 * density), sidePadding, (int) (8 * density));
        float contextDensity = context.getResources().getDisplayMetrics().density;
        View view = new View(context);
        // A 40 by 4 dp bar drawn with bg_drag_handle serves as the drag handle.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (40 * contextDensity), (int) (4 * contextDensity));
        // Centres the drag handle.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // spacing (12 dp) is the handle's top margin, the gap under the title and the height of
        // the bottom spacer, so changing it moves all three.
        int spacing = (int) (12 * contextDensity);
        layoutParams.topMargin = spacing;
        layoutParams.bottomMargin = (int) (20 * contextDensity);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(R.drawable.bg_drag_handle);
        linearLayout.addView(view);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
        // setTextSize without a unit takes sp.
        textView.setTextSize(13.0f);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.bottomMargin = spacing;
        textView.setLayoutParams(layoutParams2);
        linearLayout.addView(textView);
        Iterator iterator = items.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            final int nextIndex = index + 1;
            // index goes negative only after wrapping past Integer.MAX_VALUE items; the helper
            // then throws, so the throw after it is never reached.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String itemText = (String) next;
            TextView textView2 = new TextView(context);
            textView2.setText(itemText);
            textView2.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            textView2.setTextSize(15.0f);
            textView2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            int itemPadding = (int) (14 * contextDensity);
            textView2.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            textView2.setBackgroundResource(R.drawable.bg_sheet_item);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, (int) (52 * contextDensity));
            layoutParams3.bottomMargin = (int) (2 * contextDensity);
            textView2.setLayoutParams(layoutParams3);
            textView2.setGravity(Gravity.CENTER_VERTICAL);
            // The listener gets the row's index before it advances, so the first item reports 0,
            // the second 1, and so on.
            textView2.setOnClickListener(new ActionItemClickListener(sheetDialog, onItemClick, index));
            linearLayout.addView(textView2);
            index = nextIndex;
        }
        // A 12 dp spacer pads the sheet below the last row.
        View bottomSpacer = new View(context);
        bottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, spacing));
        linearLayout.addView(bottomSpacer);
        sheetDialog.setContentView(linearLayout);
        sheetDialog.show();
    }

    public static final void showConfirmDialog(Fragment fragment, String title, String message, String positiveText, Integer positiveColor, String negativeText, Function0<Unit> onNegative, Function0<Unit> onPositive) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(positiveText, "positiveText");
        Intrinsics.checkNotNullParameter(negativeText, "negativeText");
        Intrinsics.checkNotNullParameter(onNegative, "onNegative");
        Intrinsics.checkNotNullParameter(onPositive, "onPositive");
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        // 7044 = 4096 + 2048 + 512 + 256 + 128 + 4: default eyebrow, no neutral button, no custom
        // view, cancelable, and no-op neutral and cancel callbacks. The message, tint, negative
        // label and positive and negative callbacks come from the caller.
        showAppDialog(context, title, message, null, Integer.valueOf(R.drawable.ic_shield), positiveText, positiveColor, negativeText, null, null, onNegative, null, null, onPositive, 7044);
    }

    /**
     * Bit 16 swaps negativeText for a fixed label; whatever the bits, the negative callback is
     * always NoOpConfirmNegativeAction.INSTANCE.
     */
    public static void showConfirmDialogWithCancel$default(Fragment fragment, String title, String message, String positiveText, Integer positiveColor, String negativeText, Function0<Unit> onPositive, int flags) {
        showConfirmDialog(fragment, title, message, positiveText, positiveColor, (flags & 16) != 0 ? "Отмена" : negativeText, NoOpConfirmNegativeAction.INSTANCE, onPositive);
    }
}
