/*
 * Keeps the banner row's binding so ServerAdapter can fill it.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** ServerAdapter's holder of a traffic banner row (view type 2). */
public final class TrafficBannerViewHolder extends RecyclerView.ViewHolder {
    public final ServerAdapter adapter;
    public final ItemTrafficBannerBinding binding;

    public TrafficBannerViewHolder(ServerAdapter adapter, ItemTrafficBannerBinding binding) {
        // The binding's root becomes the item view RecyclerView recycles.
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }
}
