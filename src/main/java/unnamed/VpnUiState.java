/*
 * Holds one immutable snapshot of the VPN as the UI shows it; a change is made with copy and the
 * new snapshot replaces the old. equals and hashCode compare all four fields, so a StateFlow
 * treats a new snapshot equal to the current one as no change and does not emit it.
 */
package unnamed;

import com.cynotia.vpn.model.VpnState;

import java.util.Objects;

/**
 * What the UI shows of the VPN: its state, the bytes moved in the last second each way and the
 * last error. Published through {@link UiStateHolder#flow}; VpnManager.stats is the same flow.
 */
public final class VpnUiState {
    public final VpnState state;
    public final long uploadBytes;
    public final long downloadBytes;
    public final String lastError;

    public VpnUiState(VpnState state, long uploadBytes, long downloadBytes, String lastError) {
        this.state = state;
        this.uploadBytes = uploadBytes;
        this.downloadBytes = downloadBytes;
        this.lastError = lastError;
    }

    /**
     * A copy with the given values, except those whose bit is set in keep (1 state, 2 uploadBytes,
     * 4 downloadBytes, 8 lastError), which are taken from from.
     */
    public static VpnUiState copy(VpnUiState from, VpnState state, long uploadBytes, long downloadBytes, String lastError, int keep) {
        // keep 9 = 1 + 8 carries state and lastError over and takes both byte counts from the
        // arguments; an argument whose bit is set is ignored, so null may be passed there.
        return new VpnUiState(
                (keep & 1) != 0 ? from.state : state,
                (keep & 2) != 0 ? from.uploadBytes : uploadBytes,
                (keep & 4) != 0 ? from.downloadBytes : downloadBytes,
                (keep & 8) != 0 ? from.lastError : lastError);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VpnUiState)) return false;
        VpnUiState other = (VpnUiState) o;
        // Objects.equals lets lastError be null on either side.
        return state == other.state && uploadBytes == other.uploadBytes
                && downloadBytes == other.downloadBytes && Objects.equals(lastError, other.lastError);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal snapshots hash alike.
        return Objects.hash(state, uploadBytes, downloadBytes, lastError);
    }

    @Override
    public String toString() {
        return "VpnUiState(state=" + state + ", uploadBytes=" + uploadBytes + ", downloadBytes="
                + downloadBytes + ", lastError=" + lastError + ")";
    }
}
