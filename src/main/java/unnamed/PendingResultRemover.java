/*
 * Status listener tied to one pending result: when that result completes, it removes the result
 * from the owner's pendingResults collection so the owner stops tracking it.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultRemover implements com.google.android.gms.common.api.PendingResult.StatusListener {
    public final PendingResultTracker owner;
    public final BasePendingResult pendingResult;

    public PendingResultRemover(PendingResultTracker owner, BasePendingResult pendingResult) {
        this.owner = owner;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void onComplete(Status unused) {
        // The status is not inspected; whatever status arrives, the entry is removed.
        this.owner.pendingResults.remove(this.pendingResult);
    }
}
