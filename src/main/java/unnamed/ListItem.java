package unnamed;

/**
 * An item that ItemListener hears about being added or removed; it has no members.
 */
public interface ListItem {
}
