/*
 * Gathers fragment_onboarding's pager, page indicator, badge, texts and buttons behind one root
 * FrameLayout. It only stores what it is given and does no lookup or layout work.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/** View binding of fragment_onboarding (OnboardingFragment looks the views up itself). */
public final class OnboardingBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final LinearLayout badgeContainer;
    public final LinearLayout bottomPanel;
    public final AppCompatButton btnNext;
    /**
     * The skip control is a plain TextView rather than a button, so its click behaviour comes from
     * a listener alone.
     */
    public final TextView btnSkip;
    public final LinearLayout indicatorContainer;
    public final TextView tvBadge;
    public final TextView tvDescription;
    public final TextView tvLegal;
    public final TextView tvTitle;
    public final ViewPager2 viewPager;

    /**
     * Arguments come after the root in alphabetical order of the view names. Five are TextViews
     * and three are LinearLayouts, so swapping two of the same type still compiles and wires text
     * to the wrong view.
     */
    public OnboardingBinding(FrameLayout rootView, LinearLayout badgeContainer, LinearLayout bottomPanel,
            AppCompatButton btnNext, TextView btnSkip, LinearLayout indicatorContainer, TextView tvBadge,
            TextView tvDescription, TextView tvLegal, TextView tvTitle, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.badgeContainer = badgeContainer;
        this.bottomPanel = bottomPanel;
        this.btnNext = btnNext;
        this.btnSkip = btnSkip;
        this.indicatorContainer = indicatorContainer;
        this.tvBadge = tvBadge;
        this.tvDescription = tvDescription;
        this.tvLegal = tvLegal;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
