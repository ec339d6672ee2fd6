/*
 * Wraps the apps page's FrameLayout for RecyclerView. The holder keeps no view references of its
 * own, since nothing on the page is bound per position.
 */
package unnamed;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/** OnboardingAdapter's holder for the apps page; its icon carousel fills itself, so it binds nothing. */
public final class OnboardingAppsViewHolder extends RecyclerView.ViewHolder {
    public OnboardingAppsViewHolder(FrameLayout root) {
        super(root);
    }
}
