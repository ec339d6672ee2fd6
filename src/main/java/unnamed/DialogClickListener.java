/*
 * Ties one sheet button to its dialog and action. onClick does the same two steps for every kind.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click on one of AppDialogs' sheet buttons (kind 0 positive, 1 neutral, 2 negative): closes the
 * sheet, then runs the button's action.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final Function0<Unit> action;
    public final int kind;

    public DialogClickListener(BottomSheetDialog dialog, Function0<Unit> action, int kind) {
        this.dialog = dialog;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means the action runs with the sheet already closing. Because dismiss
        // is not a cancel, no cancel listener fires for a button press.
        dialog.dismiss();
        action.invoke();
    }
}
