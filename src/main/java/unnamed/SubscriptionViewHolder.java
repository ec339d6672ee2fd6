/*
 * Keeps a subscription card's binding together with its HomeFeedAdapter.
 * SubscriptionHolderClickListener reaches btnRefresh and btnMore through this binding, and the
 * binding's root becomes the itemView.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.cynotia.vpn.ui.home.HomeFeedAdapter;

/** HomeFeedAdapter's holder of a subscription card. */
public final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
    public final HomeFeedAdapter adapter;
    public final ItemSubscriptionCardBinding binding;

    public SubscriptionViewHolder(HomeFeedAdapter adapter, ItemSubscriptionCardBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }
}
