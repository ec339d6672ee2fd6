/*
 * Lets DiffUtil match old and new rows by identity, then check whether a matched row changed. Rows
 * of different subclasses are never the same row, so a position that changes kind becomes a remove
 * plus an insert.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Diffing of CynotiaListItem rows for HomeFeedAdapter (kind 1) and ServerAdapter (kind 0); both use
 * the same rules. A row is the same row when it shows the same subscription, server or group (the
 * auto-select row is unique); its contents are the same when the rows are equal.
 */
public final class FeedItemDiffCallback extends DiffUtil.ItemCallback<Object> {
    public final int kind;

    public FeedItemDiffCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        if (oldItem instanceof CynotiaListItem.SubscriptionItem && newItem instanceof CynotiaListItem.SubscriptionItem) {
            return ((CynotiaListItem.SubscriptionItem) oldItem).subscription.getId() == ((CynotiaListItem.SubscriptionItem) newItem).subscription.getId();
        }
        if (oldItem instanceof CynotiaListItem.ServerItem && newItem instanceof CynotiaListItem.ServerItem) {
            return ((CynotiaListItem.ServerItem) oldItem).server.getId() == ((CynotiaListItem.ServerItem) newItem).server.getId();
        }
        if (oldItem instanceof CynotiaListItem.CountryHeaderItem && newItem instanceof CynotiaListItem.CountryHeaderItem) {
            return ((CynotiaListItem.CountryHeaderItem) oldItem).key.equals(((CynotiaListItem.CountryHeaderItem) newItem).key);
        }
        // Any two auto-select rows match, so that row keeps its place while its server or flags
        // change.
        return oldItem instanceof CynotiaListItem.AutoSelectItem && newItem instanceof CynotiaListItem.AutoSelectItem;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Data class equals compares every constructor field. For example, a ServerItem going from
        // checking false to true is the same item with new contents, so it is rebound in place.
        return oldItem.equals(newItem);
    }
}
