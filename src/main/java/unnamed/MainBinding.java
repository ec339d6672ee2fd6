/*
 * Holds the bottom navigation views of activity_main together with the root coordinator, so
 * callers reach each tab's container, icon and label through one object. It only stores what the
 * constructor is given and looks nothing up.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of activity_main (MainActivity looks the views up itself). */
public final class MainBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final LinearLayout bottomNavContainer;
    public final ImageView navIconHome;
    public final ImageView navIconSettings;
    public final LinearLayout navItemHome;
    public final LinearLayout navItemSettings;
    public final TextView navLabelHome;
    public final TextView navLabelSettings;

    /**
     * Arguments come after the root in alphabetical order of the view names. Several arguments
     * share a type, so swapping two ImageViews or two TextViews still compiles and silently
     * mislabels a tab.
     */
    public MainBinding(CoordinatorLayout rootView, LinearLayout bottomNavContainer, ImageView navIconHome,
            ImageView navIconSettings, LinearLayout navItemHome, LinearLayout navItemSettings,
            TextView navLabelHome, TextView navLabelSettings) {
        this.rootView = rootView;
        this.bottomNavContainer = bottomNavContainer;
        this.navIconHome = navIconHome;
        this.navIconSettings = navIconSettings;
        this.navItemHome = navItemHome;
        this.navItemSettings = navItemSettings;
        this.navLabelHome = navLabelHome;
        this.navLabelSettings = navLabelSettings;
    }

    /**
     * Narrows ViewBinding's View return type to CoordinatorLayout, so callers get the coordinator
     * without a cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
