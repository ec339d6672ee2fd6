/*
 * Groups the views of fragment_advanced for a caller that finds them itself and passes them to the
 * constructor; the fields never change afterwards, and getRoot exposes the first argument as a
 * LinearLayout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of fragment_advanced; AdvancedFragment looks the views up itself. */
public final class FragmentAdvancedBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TextView btnDone;
    public final LinearLayout cardConnectionLimits;
    /**
     * chip1h through chipAlways are five separate TextViews with no grouping here; if only one may
     * be chosen at a time, the code using them must enforce that.
     */
    public final TextView chip1h;
    public final TextView chip24h;
    public final TextView chip6h;
    public final TextView chip7d;
    public final TextView chipAlways;
    public final LinearLayout contentLayout;
    public final LinearLayout rowCopyLog;
    public final LinearLayout rowViewLog;
    public final SwitchMaterial swSniffing;
    public final TextView tvConnectionsHeader;

    /**
     * Assigns in parameter order without checks; twelve parameters are TextView or LinearLayout,
     * so a reordered call still compiles.
     */
    public FragmentAdvancedBinding(LinearLayout rootView, ImageButton btnBack, TextView btnDone, LinearLayout cardConnectionLimits, TextView chip1h, TextView chip24h, TextView chip6h, TextView chip7d, TextView chipAlways, LinearLayout contentLayout, LinearLayout rowCopyLog, LinearLayout rowViewLog, SwitchMaterial swSniffing, TextView tvConnectionsHeader) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.cardConnectionLimits = cardConnectionLimits;
        this.chip1h = chip1h;
        this.chip24h = chip24h;
        this.chip6h = chip6h;
        this.chip7d = chip7d;
        this.chipAlways = chipAlways;
        this.contentLayout = contentLayout;
        this.rowCopyLog = rowCopyLog;
        this.rowViewLog = rowViewLog;
        this.swSniffing = swSniffing;
        this.tvConnectionsHeader = tvConnectionsHeader;
    }

    /**
     * Narrows ViewBinding.getRoot's return type to LinearLayout, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
