/*
 * Holds a traffic banner row's views: a track FrameLayout, a fill view, a days pill with its text
 * and the traffic value text. The constructor only stores references, and kind is kept for
 * callers; this class never reads it.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of a LinearLayout row with a track, a pill and two texts; kind names the layout (1:
 * item_traffic_banner).
 */
public final class ItemTrafficBannerBinding {
    public final LinearLayout root;
    public final FrameLayout flTrafficTrack;
    public final LinearLayout llDaysPill;
    public final TextView tvDays;
    public final TextView tvTrafficValue;
    public final View vTrafficFill;
    public final int kind;

    public ItemTrafficBannerBinding(LinearLayout root, FrameLayout flTrafficTrack, LinearLayout llDaysPill, TextView tvDays, TextView tvTrafficValue, View vTrafficFill, int kind) {
        this.root = root;
        this.flTrafficTrack = flTrafficTrack;
        this.llDaysPill = llDaysPill;
        this.tvDays = tvDays;
        this.tvTrafficValue = tvTrafficValue;
        this.vTrafficFill = vTrafficFill;
        this.kind = kind;
    }
}
