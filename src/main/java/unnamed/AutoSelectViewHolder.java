/*
 * Holds the auto-select row's binding and at most one rotation animator. startCheckingAnimation
 * creates the animator, and stopCheckingAnimation cancels and drops it, so each start needs a
 * matching stop for the icon to come to rest.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.cynotia.vpn.ui.home.HomeFeedAdapter;

/** HomeFeedAdapter's holder of the auto-select row; its icon spins while the servers are being checked. */
public final class AutoSelectViewHolder extends RecyclerView.ViewHolder {
    public final HomeFeedAdapter adapter;
    public final ItemAutoSelectBinding binding;
    private ObjectAnimator spin;

    public AutoSelectViewHolder(HomeFeedAdapter adapter, ItemAutoSelectBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }

    /** A second call while spinning keeps the running animation. */
    public final void startCheckingAnimation() {
        if (spin != null) return;
        spin = ObjectAnimator.ofFloat(binding.ivAutoIcon, "rotation", 0f, 360f);
        spin.setDuration(900L);
        // Makes one turn from 0 to 360 degrees every 900 ms, repeated without end. The linear
        // interpolator makes each turn join the next without easing.
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.start();
    }

    public final void stopCheckingAnimation() {
        if (spin == null) return;
        spin.cancel();
        spin = null;
        // Cancelling leaves the icon at whatever angle it had reached, so it is set back upright.
        binding.ivAutoIcon.setRotation(0f);
    }
}
