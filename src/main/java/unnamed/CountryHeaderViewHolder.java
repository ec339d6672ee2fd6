/*
 * Uses the binding's rootView as the item view for RecyclerView. It keeps the owning adapter and
 * the binding together, so header binding code can reach both the child views and the adapter.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** ServerAdapter's holder of a country group header. */
public final class CountryHeaderViewHolder extends RecyclerView.ViewHolder {
    public final ServerAdapter adapter;
    public final CountryItemBinding binding;

    public CountryHeaderViewHolder(ServerAdapter adapter, CountryItemBinding binding) {
        super(binding.rootView);
        this.adapter = adapter;
        this.binding = binding;
    }
}
