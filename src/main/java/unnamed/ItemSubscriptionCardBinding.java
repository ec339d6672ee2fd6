/*
 * Gathers the subscription card's views into public fields. These cover the name, remark,
 * server-count, traffic and last-updated texts, a traffic progress bar, the expiry and support
 * containers, the more, ping and refresh buttons, a chevron and a pin image. It does not implement
 * ViewBinding, so root is a public field instead of getRoot.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View binding of item_subscription, the subscription card of the Home feed (HomeFeedAdapter looks
 * the views up). Not to be confused with ItemUrlSchemeBinding, the URL-scheme row.
 */
public final class ItemSubscriptionCardBinding {
    public final LinearLayout root;
    public final ImageButton btnMore;
    public final ImageButton btnPing;
    public final ImageButton btnRefresh;
    public final ImageView ivChevron;
    public final ImageView ivPinIndicator;
    public final LinearLayout llExpiry;
    public final LinearLayout llSupport;
    public final ProgressBar progressTraffic;
    public final TextView tvLastUpdated;
    public final TextView tvRemark;
    public final TextView tvServerCount;
    public final TextView tvServerCountFooter;
    public final TextView tvSubName;
    public final TextView tvTraffic;
    public final TextView tvTrafficTotal;

    /**
     * The sixteen references are stored in argument order with no checks. Swapping two arguments
     * of one type, such as tvServerCount and tvServerCountFooter, still compiles and binds the
     * wrong view.
     */
    public ItemSubscriptionCardBinding(LinearLayout root, ImageButton btnMore, ImageButton btnPing, ImageButton btnRefresh, ImageView ivChevron, ImageView ivPinIndicator, LinearLayout llExpiry, LinearLayout llSupport, ProgressBar progressTraffic, TextView tvLastUpdated, TextView tvRemark, TextView tvServerCount, TextView tvServerCountFooter, TextView tvSubName, TextView tvTraffic, TextView tvTrafficTotal) {
        this.root = root;
        this.btnMore = btnMore;
        this.btnPing = btnPing;
        this.btnRefresh = btnRefresh;
        this.ivChevron = ivChevron;
        this.ivPinIndicator = ivPinIndicator;
        this.llExpiry = llExpiry;
        this.llSupport = llSupport;
        this.progressTraffic = progressTraffic;
        this.tvLastUpdated = tvLastUpdated;
        this.tvRemark = tvRemark;
        this.tvServerCount = tvServerCount;
        this.tvServerCountFooter = tvServerCountFooter;
        this.tvSubName = tvSubName;
        this.tvTraffic = tvTraffic;
        this.tvTrafficTotal = tvTrafficTotal;
    }
}
