package unnamed;

import android.view.View;

import com.cynotia.vpn.model.Subscription;
import com.cynotia.vpn.ui.home.HomeFeedAdapter;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFeedAdapter owner;
    public final Subscription subscription;

    public SubscriptionClickListener(HomeFeedAdapter owner, Subscription subscription, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.subscription = subscription;
    }

    /**
     * Kinds 0 and 1 both call onServerSelect with the subscription, and any other kind calls
     * onServerMore. The captured adapter and subscription are checked before each call.
     */
    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Subscription sub = this.subscription;
        HomeFeedAdapter owner = this.owner;
        switch (kind) {
            case 0:
               Checks.checkParameter(owner, "this$0");
               Checks.checkParameter(sub, "$sub");
               owner.onServerSelect.invoke(sub);
               break;
            case 1:
               Checks.checkParameter(owner, "this$0");
               Checks.checkParameter(sub, "$sub");
               owner.onServerSelect.invoke(sub);
               break;
            default:
               Checks.checkParameter(owner, "this$0");
               Checks.checkParameter(sub, "$sub");
               owner.onServerMore.invoke(sub);
        }

    }
}
