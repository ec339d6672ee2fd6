/*
 * Keeps the auto-select row's views: an icon inside its container, a ping text and a server-name
 * text, with the ConstraintLayout root as a public field. It does not implement ViewBinding, and
 * it only stores the references it is given.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of item_auto_select, the auto-select row of the Home feed. */
public final class ItemAutoSelectBinding {
    public final ConstraintLayout root;
    public final ImageView ivAutoIcon;
    public final LinearLayout llAutoIcon;
    public final TextView tvAutoPing;
    public final TextView tvAutoServerName;

    public ItemAutoSelectBinding(ConstraintLayout root, ImageView ivAutoIcon, LinearLayout llAutoIcon, TextView tvAutoPing, TextView tvAutoServerName) {
        this.root = root;
        this.ivAutoIcon = ivAutoIcon;
        this.llAutoIcon = llAutoIcon;
        this.tvAutoPing = tvAutoPing;
        this.tvAutoServerName = tvAutoServerName;
    }
}
