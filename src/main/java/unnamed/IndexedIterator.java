/*
 * Walks an IndexedCollection by position, fetching each element with getEntry(index, mode). The
 * size is read once at construction and decremented by remove, which deletes the element just
 * returned and steps index back so the next element, shifted into the freed slot, is not skipped:
 * after next returns index 2, index is 3; remove sets it back to 2 and removes position 2. remove
 * is allowed once per next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    public int index;
    public final IndexedCollection list;
    public final int mode;
    public boolean canRemove;
    public int size;

    public IndexedIterator(IndexedCollection list, int mode) {
        this.list = list;
        this.index = 0;
        this.mode = mode;
        this.size = list.getSize();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            int currentIndex = this.index;
            Object result = this.list.getEntry(currentIndex, this.mode);
            this.index = currentIndex + 1;
            this.canRemove = true;
            return result;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            int newIndex = this.index - 1;
            this.index = newIndex;
            this.size--;
            this.canRemove = false;
            this.list.removeAt(newIndex);
            return;
        }
        throw new IllegalStateException();
    }
}
