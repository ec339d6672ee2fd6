/*
 * Binds bottom_sheet_pro_purchase. inflate creates the layout and hands it to bind, which finds
 * the five required child views by id and fails on the first one absent. The private constructor
 * then stores them together with the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of bottom_sheet_pro_purchase (ProPurchaseSheet). */
public final class BottomSheetProPurchaseBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout llTariffs;
    public final LinearLayout llTopup;
    public final ProgressBar progressBar;
    public final TextView tvBalance;
    public final TextView tvStatus;

    private BottomSheetProPurchaseBinding(LinearLayout rootView, LinearLayout llTariffs, LinearLayout llTopup, ProgressBar progressBar, TextView tvBalance, TextView tvStatus) {
        this.rootView = rootView;
        this.llTariffs = llTariffs;
        this.llTopup = llTopup;
        this.progressBar = progressBar;
        this.tvBalance = tvBalance;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetProPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attach false and added afterwards, so bind always receives the
        // inflated root itself. With attachToParent true, parent must not be null, or addView
        // throws.
        View root = inflater.inflate(R.layout.bottom_sheet_pro_purchase, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the layout lacks. */
    @NonNull
    public static BottomSheetProPurchaseBinding bind(@NonNull View rootView) {
        LinearLayout llTariffs = ViewBindings.findChildViewById(rootView, R.id.ll_tariffs);
        // The checks run in a fixed order, so if both ll_tariffs and tv_status are absent, the
        // error names ll_tariffs.
        if (llTariffs == null) throw missing(rootView, R.id.ll_tariffs);
        LinearLayout llTopup = ViewBindings.findChildViewById(rootView, R.id.ll_topup);
        if (llTopup == null) throw missing(rootView, R.id.ll_topup);
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) throw missing(rootView, R.id.progress_bar);
        TextView tvBalance = ViewBindings.findChildViewById(rootView, R.id.tv_balance);
        if (tvBalance == null) throw missing(rootView, R.id.tv_balance);
        TextView tvStatus = ViewBindings.findChildViewById(rootView, R.id.tv_status);
        if (tvStatus == null) throw missing(rootView, R.id.tv_status);
        // The cast throws ClassCastException when the given root is not a LinearLayout.
        return new BottomSheetProPurchaseBinding((LinearLayout) rootView, llTariffs, llTopup, progressBar, tvBalance, tvStatus);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives the package-qualified name, such as package:id/ll_topup, so the
        // message shows exactly which view is absent.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
