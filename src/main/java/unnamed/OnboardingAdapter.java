/*
 * RecyclerView adapter for onboarding pages taken from a list of OnboardingScreen entries. Access
 * screens get view type 1 and the apps layout with an icon carousel; all others get type 0 and an
 * illustration with a glow view. onCreateViewHolder checks the required child views and throws
 * when one is missing, and onBindViewHolder sets images only on the illustration holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;
import com.cynotia.vpn.ui.onboarding.AppIconCarouselView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List screens;

    public OnboardingAdapter(List screens) {
        Intrinsics.checkNotNullParameter(screens, "screens");
        this.screens = screens;
    }

    @Override
    public final int getItemCount() {
        return this.screens.size();
    }

    @Override
    public final int getItemViewType(int i) {
        return ((OnboardingScreen) this.screens.get(i)).isAccessScreen ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Holders of any other type, such as the apps page, get no per-position binding here.
        if (holder instanceof OnboardingViewHolder) {
            OnboardingScreen onboardingScreen = (OnboardingScreen) this.screens.get(i);
            OnboardingViewHolder onboardingViewHolder = (OnboardingViewHolder) holder;
            Intrinsics.checkNotNullParameter(onboardingScreen, "screen");
            ItemOnboardingScreenBinding itemOnboardingScreenBinding = onboardingViewHolder.binding;
            ((ImageView) itemOnboardingScreenBinding.illustration).setImageResource(onboardingScreen.iconRes);
            ((View) itemOnboardingScreenBinding.glow).setBackgroundResource(onboardingScreen.glowRes);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(parent.getContext());
        // Only type 1 gets the apps layout; every other value falls through to the standard
        // layout.
        if (viewType == 1) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself.
            View viewInflate = layoutInflaterFrom.inflate(R.layout.item_onboarding_apps, parent, false);
            // The carousel is looked up only to verify the layout; the holder receives just the
            // root FrameLayout.
            AppIconCarouselView appIconCarouselView = (AppIconCarouselView) ViewBindings.findChildViewById(viewInflate, R.id.app_icon_carousel);
            if (appIconCarouselView == null) {
                int i = R.id.app_icon_carousel;
                throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i)));
            }
            return new OnboardingAppsViewHolder((FrameLayout) viewInflate);
        }
        View viewInflate2 = layoutInflaterFrom.inflate(R.layout.item_onboarding_screen, parent, false);
        // i2 tracks the ID being checked, so the exception names the first missing view: if the
        // illustration is found but the glow is not, i2 is v_glow.
        int i2 = R.id.iv_illustration;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate2, R.id.iv_illustration);
        if (imageView != null) {
            i2 = R.id.v_glow;
            View viewW = ViewBindings.findChildViewById(viewInflate2, R.id.v_glow);
            if (viewW != null) {
                return new OnboardingViewHolder(new ItemOnboardingScreenBinding((FrameLayout) viewInflate2, imageView, viewW));
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate2.getResources().getResourceName(i2)));
    }
}
