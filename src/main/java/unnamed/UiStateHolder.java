/*
 * Keeps one process-wide MutableStateFlow that starts idle, with zero traffic and an empty error,
 * and replaces only its traffic fields.
 */
package unnamed;

import com.cynotia.vpn.model.VpnState;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The app-wide VPN state the service publishes and the UI reads (VpnManager.stats). */
public final class UiStateHolder {
    public static final MutableStateFlow<VpnUiState> flow =
            StateFlowKt.MutableStateFlow(new VpnUiState(VpnState.IDLE, 0L, 0L, ""));

    private UiStateHolder() {
    }

    /** Bytes moved in the last second, upload then download. */
    public static void updateTraffic(long uploadBytes, long downloadBytes) {
        // keep is 9 = 1 + 8, so state and lastError carry over and both byte counts come from the
        // arguments.
        flow.setValue(VpnUiState.copy(flow.getValue(), null, uploadBytes, downloadBytes, null, 9));
    }
}
