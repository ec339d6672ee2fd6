package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TranslateEndListener extends AnimatorListenerAdapter {
    public final pr host;
    public final boolean isShowing;
    public final int offset;

    public TranslateEndListener(pr host, boolean isShowing, int offset) {
        this.host = host;
        this.isShowing = isShowing;
        this.offset = offset;
    }

    @Override  // android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animator) {
        this.host.b.setTranslationX(0.0f);
        this.host.a(0.0f, this.offset, this.isShowing);
    }
}
