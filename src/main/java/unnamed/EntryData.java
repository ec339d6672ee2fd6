package unnamed;

/**
 * The type EntryBundle is handed around as; it has no members.
 */
public interface EntryData {
}
