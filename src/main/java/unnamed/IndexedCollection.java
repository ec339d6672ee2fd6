/*
 * Gives an iterator the size, positional access and positional removal it needs to walk and delete
 * entries.
 */
package unnamed;

/**
 * A collection read by position, as IndexedIterator walks it (androidx.collection's
 * package-private MapCollections): mode picks what an entry at an index is (e.g. key or value).
 */
public interface IndexedCollection {
    int getSize();

    Object getEntry(int index, int mode);

    void removeAt(int index);
}
