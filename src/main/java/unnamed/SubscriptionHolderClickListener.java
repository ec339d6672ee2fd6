/*
 * One click listener class serves two buttons on a subscription card, and clickType, fixed by
 * whichever constructor ran, picks the branch in onClick. Both branches first check the captured
 * holder, adapter and subscription for null, then pass the subscription to one of the adapter's
 * callbacks.
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import com.cynotia.vpn.model.Subscription;
import com.cynotia.vpn.ui.home.HomeFeedAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor overload picks the action. (holder, adapter, sub) refreshes the subscription;
 * (adapter, sub, holder) opens the menu.
 */
public final class SubscriptionHolderClickListener implements View.OnClickListener {
    /**
     * Set to 0 by the (holder, adapter, sub) constructor and to 1 by the (adapter, sub, holder)
     * constructor.
     */
    public final int clickType;
    public final HomeFeedAdapter adapter;
    public final Subscription subscription;
    public final SubscriptionViewHolder viewHolder;

    /**
     * Argument order alone selects this overload, so swapping the order swaps the action.
     */
    public SubscriptionHolderClickListener(SubscriptionViewHolder viewHolder, HomeFeedAdapter adapter, Subscription sub) {
        this.clickType = 0;
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        this.subscription = sub;
    }

    public SubscriptionHolderClickListener(HomeFeedAdapter adapter, Subscription sub, SubscriptionViewHolder viewHolder) {
        this.clickType = 1;
        this.adapter = adapter;
        this.subscription = sub;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Any clickType other than 0 falls through to the menu branch.
        switch (this.clickType) {
            case 0: {
                SubscriptionViewHolder holder = this.viewHolder;
                HomeFeedAdapter adapter = this.adapter;
                Subscription sub = this.subscription;
                // Each check throws if its value is null, before the animation or any callback
                // runs.
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                Intrinsics.checkNotNullParameter(sub, "$sub");
                // Spins the refresh button one full turn over 450 ms, then starts the refresh. The
                // animation does not wait for the result.
                holder.binding.btnRefresh.animate().rotationBy(360.0f).setDuration(450L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // The adapter's onSubscriptionRefresh callback decides what a refresh does; this
                // listener only hands it the subscription.
                adapter.onSubscriptionRefresh.invoke(sub);
                return;
            }
            default: {
                HomeFeedAdapter adapter = this.adapter;
                Subscription sub = this.subscription;
                SubscriptionViewHolder holder = this.viewHolder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(sub, "$sub");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                // The expression check throws if the binding's btnMore is null.
                ImageButton imageButton = holder.binding.btnMore;
                Intrinsics.checkNotNullExpressionValue(imageButton, "btnMore");
                // The menu is anchored to btnMore, so that view must be in the bound layout.
                adapter.onSubscriptionMenu.invoke(sub, imageButton);
                return;
            }
        }
    }
}
