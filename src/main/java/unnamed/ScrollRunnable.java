/*
 * Deferred scroll action chosen by kind: 0 smooth-scrolls a RecyclerView to position, 1 hands
 * position to a PositionCallback, and any other value smooth-scrolls the months list inside a
 * MaterialCalendar's view. The target is cast only when run, so a target that does not match kind
 * fails at that point with ClassCastException.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int position;

    /**
     * The argument order (position, kind, target) differs from the field order, and target must
     * match kind.
     */
    public ScrollRunnable(final int position, final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    /**
     * Shortcut that fixes kind 0, so target is scrolled as a plain RecyclerView.
     */
    public ScrollRunnable(final int position, final ViewPagerRecyclerView target) {
        this.kind = 0;
        this.position = position;
        this.target = target;
    }

    @Override
    public final void run() {
        final int kind = this.kind;
        final int position = this.position;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                final RecyclerView recyclerView = (RecyclerView) target;
                // Skipped without error when layout is suppressed or there is no layout manager.
                if (!recyclerView.isLayoutSuppressed()) {
                    final RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                    if (layout != null) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
                break;
            }
            case 1: {
                ((PositionCallback) target).onPosition(position);
                break;
            }
            default: {
                // requireView throws IllegalStateException when the calendar has no view yet; if
                // that view lacks the months id, the lookup gives null and the next call throws.
                final RecyclerView recyclerView = ((MaterialCalendar) target).requireView().findViewById(com.google.android.material.R.id.mtrl_calendar_months);
                // Same guards as kind 0: the scroll is skipped while layout is suppressed or when
                // no layout manager is set.
                if (!recyclerView.isLayoutSuppressed()) {
                    final RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                    if (layout != null) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
                break;
            }
        }
    }
}
