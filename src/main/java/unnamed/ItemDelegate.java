/*
 * An accessibility delegate that keeps its owning RecyclerViewAccessibilityDelegate. It overrides
 * nothing, so every callback keeps AccessibilityDelegateCompat's default behaviour.
 */
package unnamed;

import androidx.core.view.AccessibilityDelegateCompat;

/**
 * The per-item accessibility delegate of a RecyclerViewAccessibilityDelegate, built from it.
 */
public class ItemDelegate extends AccessibilityDelegateCompat {
    public final RecyclerViewAccessibilityDelegate recyclerViewDelegate;

    public ItemDelegate(RecyclerViewAccessibilityDelegate recyclerViewDelegate) {
        this.recyclerViewDelegate = recyclerViewDelegate;
    }
}
