/*
 * Forwards clicks on a subscription entry in HomeFeedAdapter to one of the adapter's callbacks.
 * The target is fixed by kind at construction, and the subscription is captured along with it.
 */
package unnamed;

import android.view.View;

import com.cynotia.vpn.model.Subscription;
import com.cynotia.vpn.ui.home.HomeFeedAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 are matched explicitly; every other value, negatives included, takes the ping
     * branch.
     */
    public final int kind;
    public final HomeFeedAdapter owner;
    public final Subscription subscription;

    public SubscriptionClickListener(HomeFeedAdapter owner, Subscription subscription, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.subscription = subscription;
    }

    /**
     * Kinds 0 and 1 (row, chevron) both call onServerSelect with the subscription, and any other
     * kind (the ping button) calls onSubscriptionPing. The captured adapter and subscription are
     * checked before each call.
     */
    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Subscription sub = this.subscription;
        HomeFeedAdapter owner = this.owner;
        switch (kind) {
            case 0:
               Intrinsics.checkNotNullParameter(owner, "this$0");
               Intrinsics.checkNotNullParameter(sub, "$sub");
               // The callback's return value is ignored.
               owner.onServerSelect.invoke(sub);
               break;
            case 1:
               Intrinsics.checkNotNullParameter(owner, "this$0");
               Intrinsics.checkNotNullParameter(sub, "$sub");
               owner.onServerSelect.invoke(sub);
               break;
            default:
               Intrinsics.checkNotNullParameter(owner, "this$0");
               Intrinsics.checkNotNullParameter(sub, "$sub");
               owner.onSubscriptionPing.invoke(sub);
        }

    }
}
