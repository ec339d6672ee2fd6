/*
 * Wraps one illustrated onboarding page and keeps its binding, so OnboardingAdapter can rebind the
 * page's views on reuse without looking them up again.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** OnboardingAdapter's holder for an illustrated page. */
public final class OnboardingViewHolder extends RecyclerView.ViewHolder {
    public final ItemOnboardingScreenBinding binding;

    public OnboardingViewHolder(ItemOnboardingScreenBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
