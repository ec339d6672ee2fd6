/*
 * Keeps the SlidingPaneLayout that a SlidingPanelHost reports folding changes to. The field is
 * final, so one binding always targets the same pane.
 */
package unnamed;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * The pane a SlidingPanelHost hands new folding states to (SlidingPaneLayout's folding-feature
 * change listener).
 */
public final class PanelBinding {
    public final SlidingPaneLayout panel;

    public PanelBinding(SlidingPaneLayout panel) {
        this.panel = panel;
    }
}
