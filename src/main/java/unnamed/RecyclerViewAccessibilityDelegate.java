/*
 * Accessibility delegate for a RecyclerView that runs the base handling first and then hands event
 * setup, node info and actions to the list's layout manager. The layout manager is only consulted
 * when one is set and the adapter has no pending updates. Node info and actions need the list's
 * Recycler and State, which LibraryFields.get reads by field name from the RecyclerView the layout
 * manager points at.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    /**
     * Built in the constructor with a reference back to this delegate.
     */
    public final ItemDelegate itemDelegate;
    public final RecyclerView recyclerView;

    /**
     * The list given here is the one whose adapter state gates every forwarded call.
     */
    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.itemDelegate = new ItemDelegate(this);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // The layout manager is skipped while hasPendingAdapterUpdates() is true or when none is set; only the base event
        // setup runs then.
        if ((view instanceof RecyclerView) && !this.recyclerView.hasPendingAdapterUpdates()) {
            // The layout manager comes from the view passed in, while the pending-updates check
            // uses the list this delegate was built for.
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onInitializeAccessibilityEvent(accessibilityEvent);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoWrapper) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoWrapper);
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.hasPendingAdapterUpdates() && recyclerView.getLayoutManager() != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Recycler and State come from the RecyclerView held in the layout manager's
            // mRecyclerView field, not from this.recyclerView.
            RecyclerView recyclerView2 = LibraryFields.get(layoutManager, RecyclerView.LayoutManager.class, "mRecyclerView");
            // The base node info is already filled in before the layout manager adds its part.
            layoutManager.onInitializeAccessibilityNodeInfo((RecyclerView.Recycler) LibraryFields.get(recyclerView2, RecyclerView.class, "mRecycler"), (RecyclerView.State) LibraryFields.get(recyclerView2, RecyclerView.class, "mState"), accessibilityNodeInfoWrapper);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // An action handled by the base delegate wins. Otherwise false is returned while hasPendingAdapterUpdates() is
        // true or no layout manager is set.
        if (super.performAccessibilityAction(view, i, bundle)) {
            return true;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.hasPendingAdapterUpdates() || recyclerView.getLayoutManager() == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView recyclerView2 = LibraryFields.get(layoutManager, RecyclerView.LayoutManager.class, "mRecyclerView");
        // The layout manager gets the list's mRecycler and mState fields along with the action and its
        // arguments.
        return layoutManager.performAccessibilityAction((RecyclerView.Recycler) LibraryFields.get(recyclerView2, RecyclerView.class, "mRecycler"), (RecyclerView.State) LibraryFields.get(recyclerView2, RecyclerView.class, "mState"), i, bundle);
    }
}
