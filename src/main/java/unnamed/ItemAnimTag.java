/*
 * Value object that holds whether an item is the last one. Equality and hashing depend on that
 * flag alone.
 */
package unnamed;

public final class ItemAnimTag {
    public final boolean isLast;

    public ItemAnimTag(boolean isLast) {
        this.isLast = isLast;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemAnimTag)) {
            return false;
        }
        ItemAnimTag itemAnimTag = (ItemAnimTag) obj;
        return this.isLast == itemAnimTag.isLast;
    }

    @Override
    public final int hashCode() {
        // The added term is Long.hashCode(0L) times 31, which is 0, so the hash equals
        // Boolean.hashCode(isLast).
        return Boolean.hashCode(this.isLast) + (Long.hashCode(0L) * 31);
    }

    @Override
    public final String toString() {
        // The stagger delay of 0 is fixed text and no field stores it.
        return "ItemAnimTag(staggerDelay=0, isLast=" + this.isLast + ")";
    }
}
