/*
 * Binds one action-sheet row to its position, so a single callback shared by all rows can tell
 * which row was tapped. The listener keeps the sheet, the callback and the index it reports.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Click on an item of AppDialogs.showActionSheet: closes the sheet, then reports the item's position. */
public final class ActionItemClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final Function1<? super Integer, Unit> onItemClick;
    public final int index;

    public ActionItemClickListener(BottomSheetDialog dialog, Function1<? super Integer, Unit> onItemClick, int index) {
        this.dialog = dialog;
        this.onItemClick = onItemClick;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the callback runs, so the sheet is already closing even if the callback
        // throws.
        dialog.dismiss();
        onItemClick.invoke(index);
    }
}
