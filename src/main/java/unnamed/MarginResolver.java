/*
 * A static pass-through with no state: it returns whatever ConstraintAnchor.getMargin gives, so
 * any gone-margin choice happens inside the anchor.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;

/**
 * Resolves a constraint anchor's margin (the gone margin when its target is gone), as WidgetMeasurer reads it.
 */
public final class MarginResolver {
    public static int marginOf(ConstraintAnchor anchor) {
        return anchor.getMargin();
    }
}
