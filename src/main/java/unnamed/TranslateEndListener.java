/*
 * Animator listener that, when a slide animation ends, clears the host view's translation and
 * applies the final position using the stored offset and showing flag.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TranslateEndListener extends AnimatorListenerAdapter {
    public final SlidingViewHost host;
    public final boolean isShowing;
    public final int offset;

    public TranslateEndListener(SlidingViewHost host, boolean isShowing, int offset) {
        this.host = host;
        this.isShowing = isShowing;
        this.offset = offset;
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animator) {
        // The translation is reset first, so the view is at its untranslated position when
        // applyPosition runs.
        this.host.slidingView.setTranslationX(0.0f);
        this.host.applyPosition(0.0f, this.offset, this.isShowing);
    }
}
