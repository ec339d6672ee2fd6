/*
 * Callbacks for a ListItem being added or removed.
 */
package unnamed;

public abstract interface ItemListener {
    void onItemAdded(ListItem item);

    void onItemRemoved(ListItem item);
}
