/*
 * Passes binding.rootView to ViewHolder as the row's item view, and keeps the adapter and binding
 * in fields for the bind code.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** ServerAdapter's holder of a key (server) row. */
public final class KeyRowViewHolder extends RecyclerView.ViewHolder {
    public final ServerAdapter adapter;
    public final RowInfoBinding binding;

    public KeyRowViewHolder(ServerAdapter adapter, RowInfoBinding binding) {
        super(binding.rootView);
        this.adapter = adapter;
        this.binding = binding;
    }
}
