/*
 * Base for orientation-specific measurement helpers over a RecyclerView layout manager, so that
 * layout code can treat both axes alike. The static factory returns the library's
 * OrientationHelper for orientation 0 or 1. getSizeChange compares the current total space with a
 * size recorded in savedSize.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollHelper {

    public final RecyclerView.LayoutManager layoutManager;

    public final Rect tmpRect = new Rect();
    /**
     * Integer.MIN_VALUE marks that no size has been saved yet, and getSizeChange returns 0 in that
     * state.
     */
    public int savedSize = Integer.MIN_VALUE;

    public static OrientationHelper forOrientation(RecyclerView.LayoutManager layoutManager, int orientation) {
        // 0 selects the horizontal helper and 1 the vertical one, and any other value throws
        // IllegalArgumentException.
        if (orientation == 0) {
            return OrientationHelper.createHorizontalHelper(layoutManager);
        }
        if (orientation == 1) {
            return OrientationHelper.createVerticalHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    public abstract int b(View view);

    public abstract int c(View view);

    public abstract int d(View view);

    public abstract int e();

    public abstract int f();

    public abstract int getTotalSpace();

    public abstract int i(View view);

    public abstract int j(View view);

    public abstract void offsetChildren(int amount);

    public ScrollHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    // Difference between the current size and the saved one, or 0 when nothing was saved.
    public final int getSizeChange() {
        if (Integer.MIN_VALUE == this.savedSize) {
            return 0;
        }
        // With a saved size of 1000 and getTotalSpace() now 1080, this returns 80.
        return getTotalSpace() - this.savedSize;
    }
}
