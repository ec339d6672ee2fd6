/*
 * Listener attached to a row view's ViewPropertyAnimator. When the add animation ends, it runs the
 * FadeItemAnimator cleanup in a fixed order.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * End of one FadeItemAnimator add animation (kind 1): the row is put back to its resting state,
 * forgotten by the animator, its add reported finished, and the animator's end reported when
 * nothing else runs. The listener is cleared first, since a view keeps one animator for all its
 * animations.
 */
public final class AddAnimationEndListener extends AnimatorListenerAdapter {
    public final FadeItemAnimator animator;
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public AddAnimationEndListener(FadeItemAnimator animator, RecyclerView.ViewHolder holder, int kind) {
        this.animator = animator;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.itemView.animate().setListener(null);
        FadeItemAnimator.resetViewState(holder);
        // Removed from the running set before dispatchFinishedWhenDone looks at it, so this holder
        // no longer counts as running when the animator checks whether it is done.
        animator.animations.remove(holder);
        // Reported after the view is reset, so whoever hears the finished add sees the row in its
        // resting state.
        animator.dispatchAddFinished(holder);
        animator.dispatchFinishedWhenDone();
    }
}
