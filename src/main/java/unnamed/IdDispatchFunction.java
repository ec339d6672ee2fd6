/*
 * Acts as both an arch Function and a window-insets listener, and the constructor's id stays fixed
 * for the object's life. apply either maps a list through WorkSpec.WORK_INFO_MAPPER or passes a
 * Long through with null replaced by 0. onApplyWindowInsets hands the view and insets to one
 * screen's static inset handler and returns whatever that handler returns.
 */
package unnamed;

import android.view.View;

import androidx.arch.core.util.Function;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.work.impl.model.WorkSpec;

import com.cynotia.vpn.ui.home.HomeFragment;
import com.cynotia.vpn.ui.profile.ProfileFragment;
import com.cynotia.vpn.ui.settings.AboutFragment;
import com.cynotia.vpn.ui.settings.AdvancedFragment;
import com.cynotia.vpn.ui.settings.ConnectionFragment;
import com.cynotia.vpn.ui.settings.CustomizationFragment;
import com.cynotia.vpn.ui.settings.LanguageFragment;
import com.cynotia.vpn.ui.settings.SettingsFragment;
import com.cynotia.vpn.ui.settings.SubscriptionSettingsFragment;
import com.cynotia.vpn.ui.settings.ThemeFragment;
import com.cynotia.vpn.ui.settings.TunnelFragment;
import com.cynotia.vpn.ui.settings.UrlSchemesFragment;
import com.cynotia.vpn.ui.support.SupportFragment;

import java.util.List;

// One class serving several callbacks; the id picks which one runs.
public final class IdDispatchFunction implements Function, OnApplyWindowInsetsListener {
    /**
     * Read separately by apply and by onApplyWindowInsets, which use the same numbers for
     * different things. For example, id 10 reaches HomeFragment when insets are applied, but in
     * apply it takes the Long pass-through.
     */
    public final int id;

    public IdDispatchFunction(int id) {
        this.id = id;
    }

    @Override
    public final Object apply(Object obj) {
        // Id 8 goes to WorkSpec.WORK_INFO_MAPPER; every other id casts obj to Long (null reads as
        // 0), so a different type throws ClassCastException.
        switch (this.id) {
            case 8:
                // obj must be a List, or the cast throws ClassCastException; a null obj is passed
                // to the mapper as it is.
                return WorkSpec.WORK_INFO_MAPPER.apply((List) obj);
            default:
                // A non-null Long is returned as the same object, not a new one.
                return (Long) obj != null ? (Long) obj : Long.valueOf(0L);
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Ids 10, 12 and 14 to 23 each pick one screen; 11 and any unlisted id fall through to
        // SupportFragment.
        switch (this.id) {
            case 10:
                return HomeFragment.onTopInsets(view, windowInsets);
            case 12:
                return ProfileFragment.applyWindowInsets(view, windowInsets);
            case 14:
                return AboutFragment.applyWindowInsets(view, windowInsets);
            case 15:
                return AdvancedFragment.applyTopInset(view, windowInsets);
            case 16:
                return ConnectionFragment.applyWindowInsets(view, windowInsets);
            case 17:
                return CustomizationFragment.applyWindowPadding(view, windowInsets);
            case 18:
                return LanguageFragment.onApplyInsets(view, windowInsets);
            case 19:
                return SettingsFragment.onApplyWindowInsets(view, windowInsets);
            case 20:
                return SubscriptionSettingsFragment.onWindowInsetsApplied(view, windowInsets);
            case 21:
                return ThemeFragment.applyTopInsets(view, windowInsets);
            case 22:
                return TunnelFragment.applyWindowInsets(view, windowInsets);
            case 23:
                return UrlSchemesFragment.applyWindowInsetsPadding(view, windowInsets);
            default:
                // Id 13 is also missing from the cases above, so it lands here as well.
                return SupportFragment.applyTopInsetPadding(view, windowInsets);
        }
    }
}
