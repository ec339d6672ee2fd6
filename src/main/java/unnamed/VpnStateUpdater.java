/*
 * Records a new VPN state in CynotiaCoreService's static fields, pushes it into the shared UI
 * state flow, then runs a NotifyRunnable on the main thread. The flow is written twice: first with
 * the last error, then with the state and traffic counters.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.cynotia.vpn.model.VpnState;
import com.cynotia.vpn.vpn.CynotiaCoreService;

import kotlin.jvm.internal.Intrinsics;

public final class VpnStateUpdater {
    public static void setState(VpnState s) {
        Intrinsics.checkNotNullParameter(s, "s");
        CynotiaCoreService.state = s;
        String lastError = CynotiaCoreService.lastError;
        // lastError must be non-null here; a null throws.
        Intrinsics.checkNotNullParameter(lastError, "error");
        kotlinx.coroutines.flow.MutableStateFlow<VpnUiState> stateFlow = UiStateHolder.flow;
        stateFlow.setValue(VpnUiState.copy((VpnUiState) stateFlow.getValue(), null, 0L, 0L, lastError, 7));
        UiStateHolder.updateTraffic(CynotiaCoreService.uploadBytes, CynotiaCoreService.downloadBytes);
        // traffic counters are reset when the connection is idle or failed
        stateFlow.setValue(VpnUiState.copy((VpnUiState) stateFlow.getValue(), s, s == VpnState.IDLE || s == VpnState.ERROR ? 0L : ((VpnUiState) stateFlow.getValue()).uploadBytes, s != VpnState.IDLE && s != VpnState.ERROR ? ((VpnUiState) stateFlow.getValue()).downloadBytes : 0L, null, 8));
        NotifyRunnable notifyRunnable = new NotifyRunnable(1);
        // Runs inline when already on the main looper, otherwise posts to it.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            notifyRunnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notifyRunnable);
        }
    }
}
