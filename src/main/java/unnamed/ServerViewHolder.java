/*
 * Holds one server row's binding together with the HomeFeedAdapter that uses it. The binding's
 * root becomes the holder's itemView.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.cynotia.vpn.ui.home.HomeFeedAdapter;

/** HomeFeedAdapter's holder of a server row. */
public final class ServerViewHolder extends RecyclerView.ViewHolder {
    public final HomeFeedAdapter adapter;
    public final ItemServerBinding binding;

    public ServerViewHolder(HomeFeedAdapter adapter, ItemServerBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }
}
