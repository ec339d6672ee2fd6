/*
 * Base behavior whose hooks do nothing or report "not handled": boolean hooks return false and
 * state saving yields an empty state, so subclasses override only the hooks they need. The one
 * hook with an effect is onNestedScroll, which adds into the caller's consumed array.
 */
package unnamed;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
    public void onAttachedToLayoutParams(androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams params) {
    }

    public void onDetachedFromLayoutParams() {
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        return false;
    }

    public boolean onTouchEvent(View view, MotionEvent motionEvent) {
        return false;
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onDependentViewRemoved(View view) {
    }

    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec) {
        return false;
    }

    public boolean onLayoutChild(CoordinatorLayout parent, View view, int i) {
        return false;
    }

    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view, View view2, int i, int i2, int[] iArr, int i3) {
    }

    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View view, int i, int i2, int i3, int[] consumed) {
        // Adds rather than overwrites, so amounts already in consumed are kept; with consumed {2,
        // 0}, i2 = 5 and i3 = -3 the array becomes {7, -3}. The array must have at least two
        // slots.
        consumed[0] = consumed[0] + i2;
        consumed[1] = consumed[1] + i3;
    }

    public void onStopNestedScroll(View view, View view2, int i) {
    }

    public boolean onNestedFling(View view, int i, int i2) {
        return false;
    }

    public Parcelable onSaveInstanceState(View view) {
        // Returning the shared empty state writes nothing for this view, and
        // onRestoreInstanceState below ignores whatever it is given.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public void onRestoreInstanceState(View view, Parcelable parcelable) {
    }

    public boolean isDismissable(View view) {
        return false;
    }

    public boolean shouldBlockNestedScroll(View view) {
        return false;
    }

    public void onRequestedFrame(CoordinatorLayout coordinatorLayout, View view) {
    }
}
