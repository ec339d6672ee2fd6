/*
 * Wraps a list of display features with value semantics. equals, hashCode and toString all come
 * from the list.
 */
package unnamed;

import java.util.List;

/**
 * One window layout of an activity: the display features (folds, hinges) that cross the window
 * (androidx.window's WindowLayoutInfo).
 */
public final class LayoutInfo {
    public final List displayFeatures;

    public LayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    @Override
    public boolean equals(Object other) {
        // Lists compare element by element, so the same features in another order count as a
        // different layout.
        return other instanceof LayoutInfo && displayFeatures.equals(((LayoutInfo) other).displayFeatures);
    }

    @Override
    public int hashCode() {
        return displayFeatures.hashCode();
    }

    @Override
    public String toString() {
        return "WindowLayoutInfo{ DisplayFeatures[" + displayFeatures + "] }";
    }
}
