package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** ServerAdapter's holder of the auto-select row. */
public final class SmartAutoSelectViewHolder extends RecyclerView.ViewHolder {
    public final ServerAdapter adapter;
    public final AutoSelectBinding binding;

    public SmartAutoSelectViewHolder(ServerAdapter adapter, AutoSelectBinding binding) {
        super(binding.rootView);
        this.adapter = adapter;
        this.binding = binding;
    }
}
