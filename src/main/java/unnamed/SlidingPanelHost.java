/*
 * A single mutable slot: whatever is assigned to binding receives the folding updates.
 */
package unnamed;

/**
 * Watches the window's folding feature for a SlidingPaneLayout (slidingpanelayout's
 * FoldingFeatureObserver): binding is the pane that gets each new state, or null.
 */
public final class SlidingPanelHost {
    public PanelBinding binding;
}
