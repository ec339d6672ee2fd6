/*
 * Adapts a Kotlin no-argument action to a dialog cancel listener. Dismissing through a button is
 * not a cancel, so the action runs only after back or an outside touch.
 */
package unnamed;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs AppDialogs' onCancel action when the sheet is cancelled (back or outside touch); kind 0 only. */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Function0<Unit> action;

    public DialogCancelListener(int kind, Function0<Unit> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        action.invoke();
    }
}
