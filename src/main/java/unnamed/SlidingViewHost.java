/*
 * Abstract base that pairs a mutable slidingView with one abstract hook; subclasses decide how
 * translation, offset and showing take effect.
 */
package unnamed;

import android.view.View;

/**
 * The view host TranslateEndListener resets when its slide animation ends: slidingView is the
 * sliding view, applyPosition(translation, offset, showing) applies the final position.
 */
public abstract class SlidingViewHost {
    public View slidingView;

    public abstract void applyPosition(float translation, int offset, boolean showing);
}
