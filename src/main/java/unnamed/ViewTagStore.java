package unnamed;

import java.util.WeakHashMap;

/**
 * Per-view store, weakly keyed by the view; SharedElementNamer and AlertDialogImpl read it so that
 * the store is set up before views are tagged.
 */
public final class ViewTagStore {
    public static final WeakHashMap tags = new WeakHashMap();
}
