package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards accessibility events, node info and actions to the list's layout manager. itemDelegate
 * is built from this delegate.
 */
public final class RecyclerViewAccessibilityDelegate extends AccessibilityDelegateBase {
    public final ItemDelegate itemDelegate;
    public final RecyclerView recyclerView;

    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.itemDelegate = new ItemDelegate(this);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // The layout manager is skipped while L() is true or when none is set; only the base event
        // setup runs then.
        if ((view instanceof RecyclerView) && !this.recyclerView.L()) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onInitializeAccessibilityEvent(accessibilityEvent);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoWrapper accessibilityNodeInfoWrapper) {
        // Node info starts from the platform default delegate, and the layout manager only adds to
        // it afterwards.
        originalDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoWrapper.info);
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.L() && recyclerView.getLayoutManager() != null) {
            LayoutManagerBase layoutManager = recyclerView.getLayoutManager();
            RecyclerView recyclerView2 = layoutManager.recyclerView;
            layoutManager.onInitializeAccessibilityNodeInfo(recyclerView2.c, recyclerView2.o0, accessibilityNodeInfoWrapper);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // An action handled by the base delegate wins. Otherwise false is returned while L() is
        // true or no layout manager is set.
        if (super.performAccessibilityAction(view, i, bundle)) {
            return true;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.L() || recyclerView.getLayoutManager() == null) {
            return false;
        }
        LayoutManagerBase layoutManager = recyclerView.getLayoutManager();
        RecyclerView recyclerView2 = layoutManager.recyclerView;
        // The layout manager gets the list's c and o0 fields along with the action and its
        // arguments.
        return layoutManager.performAccessibilityAction(recyclerView2.c, recyclerView2.o0, i, bundle);
    }
}
