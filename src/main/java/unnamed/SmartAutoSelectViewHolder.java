/*
 * Pairs the auto-select row's binding with its ServerAdapter. The binding's rootView becomes the
 * itemView, so the binding must exist before the holder does.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** ServerAdapter's holder of the auto-select row. */
public final class SmartAutoSelectViewHolder extends RecyclerView.ViewHolder {
    public final ServerAdapter adapter;
    public final ItemAutoSelectSmartBinding binding;

    public SmartAutoSelectViewHolder(ServerAdapter adapter, ItemAutoSelectSmartBinding binding) {
        super(binding.rootView);
        this.adapter = adapter;
        this.binding = binding;
    }
}
