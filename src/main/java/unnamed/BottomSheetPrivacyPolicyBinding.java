/*
 * Holds the root LinearLayout of the privacy-policy sheet and four child views, which the
 * constructor receives already found. getRoot returns that root.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of bottom_sheet_privacy_policy (PrivacyPolicyBottomSheet looks the views up itself). */
public final class BottomSheetPrivacyPolicyBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView btnClose;
    public final LinearLayout llContent;
    public final TextView tvTitle;
    public final TextView tvUpdated;

    public BottomSheetPrivacyPolicyBinding(LinearLayout rootView, ImageView btnClose, LinearLayout llContent,
            TextView tvTitle, TextView tvUpdated) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.llContent = llContent;
        this.tvTitle = tvTitle;
        this.tvUpdated = tvUpdated;
    }

    /**
     * Declaring LinearLayout as the return type narrows the ViewBinding root, so callers get the
     * layout without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
