/*
 * Holds an onboarding page's views: the FrameLayout root that getRoot returns, the illustration
 * image and a plain glow view. The constructor only stores what it is given and checks nothing.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/** View binding of item_onboarding_screen: the page illustration and the glow behind it. */
public final class ItemOnboardingScreenBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView illustration;
    public final View glow;

    public ItemOnboardingScreenBinding(FrameLayout rootView, ImageView illustration, View glow) {
        this.rootView = rootView;
        this.illustration = illustration;
        this.glow = glow;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
