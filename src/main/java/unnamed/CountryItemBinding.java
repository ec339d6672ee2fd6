/*
 * Holds fixed references to a group header's views: flag, name, subtitle, ping text with its
 * layout, a dot and the chevron. Unlike the other bindings it does not implement ViewBinding, so
 * its root is read straight from rootView. CountryHeaderViewHolder passes that root to
 * RecyclerView as the item view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of item_country, a group header of the country sheet (ServerAdapter). */
public final class CountryItemBinding {
    public final LinearLayout rootView;
    /**
     * This field is separate from rootView, and the constructor does not require the two to be the
     * same view.
     */
    public final LinearLayout root;
    public final ImageView chevronView;
    public final ImageView flagView;
    public final LinearLayout pingLayout;
    public final TextView nameView;
    public final TextView pingView;
    public final TextView subtitleView;
    public final View dotView;

    public CountryItemBinding(LinearLayout rootView, LinearLayout root, ImageView chevronView, ImageView flagView, LinearLayout pingLayout, TextView nameView, TextView pingView, TextView subtitleView, View dotView) {
        this.rootView = rootView;
        this.root = root;
        this.chevronView = chevronView;
        this.flagView = flagView;
        this.pingLayout = pingLayout;
        this.nameView = nameView;
        this.pingView = pingView;
        this.subtitleView = subtitleView;
        this.dotView = dotView;
    }
}
