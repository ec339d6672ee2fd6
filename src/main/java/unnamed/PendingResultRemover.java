package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultRemover implements StatusListener {
    public final PendingResultTracker owner;
    public final BasePendingResult pendingResult;

    public PendingResultRemover(PendingResultTracker owner, StatusPendingResult pendingResult) {
        this.owner = owner;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void onResult(Status unused) {
        this.owner.pendingResults.remove(this.pendingResult);
    }
}
