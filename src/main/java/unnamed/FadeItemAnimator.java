/*
 * RecyclerView item animator whose add animation fades in each new item, slides it down from just
 * above and scales it up; removes, moves and changes are left to DefaultItemAnimator. animateAdd
 * sets the start pose and queues the holder in pendingAdds. runPendingAnimations starts one
 * staggered animator per queued holder and tracks it in animations. The end methods cancel running
 * animators, finish queued adds and reset views to rest. isRunning counts both collections, so the
 * finished callback also waits for these adds.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FadeItemAnimator extends DefaultItemAnimator {
    /**
     * Holders posed by animateAdd but not yet started; cleared when runPendingAnimations takes
     * them.
     */
    public final ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Running add animations keyed by holder, in insertion order.
     */
    public final LinkedHashMap<RecyclerView.ViewHolder, ViewPropertyAnimator> animations =
            new LinkedHashMap<>();

    public final PathInterpolator interpolator =
            new PathInterpolator(0.05f, 0.7f, 0.1f, 1f);

    public FadeItemAnimator() {
        setAddDuration(220L);
        setRemoveDuration(160L);
        setMoveDuration(220L);
        setChangeDuration(180L);
        setSupportsChangeAnimations(false);
    }

    /**
     * Restores the resting pose that both the add animation and the cancel paths end at.
     */
    public static void resetViewState(RecyclerView.ViewHolder holder) {
        View v = holder.itemView;
        v.setAlpha(1f);
        v.setTranslationY(0f);
        v.setScaleX(1f);
        v.setScaleY(1f);
    }

    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        ViewPropertyAnimator animator = animations.remove(holder);
        if (animator != null) animator.cancel();

        // A holder that is still queued but never started is finished here directly, because no
        // animator will report it.
        if (pendingAdds.remove(holder)) {
            resetViewState(holder);
            dispatchAddFinished(holder);
        }

        super.endAnimation(holder);
    }

    @Override
    public final void endAnimations() {
        // Iterates a copy so the loop stays valid even if a cancel listener edits the map.
        for (ViewPropertyAnimator animator : CollectionsKt.toList(animations.values())) {
            animator.cancel();
        }
        animations.clear();

        for (RecyclerView.ViewHolder holder : pendingAdds) {
            resetViewState(holder);
            dispatchAddFinished(holder);
        }
        pendingAdds.clear();

        super.endAnimations();
        dispatchFinishedWhenDone();
    }

    @Override
    public final boolean isRunning() {
        return !animations.isEmpty() || !pendingAdds.isEmpty() || super.isRunning();
    }

    @Override
    public final void runPendingAnimations() {
        super.runPendingAnimations();

        if (pendingAdds.isEmpty()) return;

        Iterable<RecyclerView.ViewHolder> adds = CollectionsKt.toList(pendingAdds);
        // Cleared before the loop; from here on these holders are tracked only through animations.
        pendingAdds.clear();

        int idx = 0;
        for (RecyclerView.ViewHolder holder : adds) {
            Object tag = holder.itemView.getTag();
            ItemAnimTag meta = tag instanceof ItemAnimTag ? (ItemAnimTag) tag : null;

            // later items start a little later, capped at the sixth
            long stagger = Math.min(idx, 5) * 28L;
            // For example, idx 3 waits 84 ms, and idx 5 and above all wait 140 ms.
            ViewPropertyAnimator animator =
                    holder.itemView.animate()
                            .alpha(1f)
                            .translationY(0f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setStartDelay(stagger)
                            .setDuration(getAddDuration())
                            .setInterpolator(interpolator)
                            .setListener(new AddAnimationEndListener(this, holder, 1));

            Intrinsics.checkNotNullExpressionValue(animator, "setListener(...)");
            animations.put(holder, animator);
            animator.start();

            idx++;
        }
    }

    @Override
    public final boolean animateAdd(RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        resetViewState(holder);

        View v = holder.itemView;
        float dp = v.getResources().getDisplayMetrics().density;

        v.setAlpha(0f);
        // Starts 6 dp above its slot, e.g. -12 px at density 2, and animates down to 0.
        v.setTranslationY(-6f * dp);
        v.setScaleX(0.94f);
        v.setScaleY(0.94f);

        pendingAdds.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    /** Tells the listeners all animations are done once nothing is left running. */
    public final void dispatchFinishedWhenDone() {
        if (!isRunning()) dispatchAnimationsFinished();
    }

}
