/*
 * Runs once the sheet is shown, when its behavior exists, and sets how the sheet may be moved.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Opens AppDialogs' sheet fully expanded. A sheet that may not be cancelled cannot be dragged away
 * either, so dragging follows the same flag as back and outside touch.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;
    public final boolean cancelable;

    public DialogShowListener(BottomSheetDialog dialog, boolean cancelable) {
        this.dialog = dialog;
        this.cancelable = cancelable;
    }

    @Override
    public void onShow(DialogInterface d) {
        BottomSheetBehavior<?> behavior = dialog.getBehavior();
        // With the collapsed state skipped, a drag down from expanded hides the sheet instead of
        // stopping half open.
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // When cancelable is false, dragging is turned off, so the sheet cannot be swiped down to
        // hide.
        behavior.setDraggable(cancelable);
    }
}
