/*
 * Weak keys let an unreferenced pending result drop out, and the synchronized wrapper serializes
 * adds and removals across threads.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the pending results still waiting to complete; PendingResultRemover takes each out once it
 * completes.
 */
public final class PendingResultTracker {
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
}
