/*
 * Holds one process-wide weak map; an entry can go once nothing else references its key.
 */
package unnamed;

import java.util.WeakHashMap;

/**
 * The per-view store AndroidX keeps beside views (ViewCompat's private static map); reading it
 * only makes sure it exists.
 */
public final class ViewTagStore {
    public static final WeakHashMap tags = new WeakHashMap();

    private ViewTagStore() {
    }
}
