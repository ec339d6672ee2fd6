package unnamed;

import android.view.View;

/**
 * The view host TranslateEndListener resets when its slide animation ends: b is the sliding view,
 * a(translation, offset, showing) applies the final position.
 */
public abstract class pr {
    public View b;

    public abstract void a(float translation, int offset, boolean showing);
}
