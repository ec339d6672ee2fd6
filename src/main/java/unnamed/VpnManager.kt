/*
 * Turns connect and disconnect requests into intents for CynotiaCoreService and reads its state
 * back; it keeps no state of its own beyond the application context.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.vpn.CynotiaCoreService
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's handle on the VPN service (singleton, ServiceFactory id 12): starts it for a server,
 * stops it, and exposes its published state. Consent (VpnService.prepare) is the caller's job.
 */
class VpnManager(val appContext: Context) {
    /** State, bytes per second each way and last error, as the service publishes them. */
    val stats: StateFlow<VpnUiState> = UiStateHolder.flow

    fun connect(server: Server) {
        val intent = Intent(appContext, CynotiaCoreService::class.java)
            .setAction(CynotiaCoreService.ACTION_CONNECT)
            .putExtra(CynotiaCoreService.EXTRA_SERVER, server)
        // The service goes to the foreground as soon as it starts, so it may be started from the
        // background (widget, tile, boot).
        ContextCompat.startForegroundService(appContext, intent)
    }

    fun disconnect() {
        // The disconnect action goes to the same service through an ordinary start request.
        appContext.startService(Intent(appContext, CynotiaCoreService::class.java).setAction(CynotiaCoreService.ACTION_DISCONNECT))
    }

    /**
     * Reads the service's static state at the moment of the call, without collecting the stats
     * flow.
     */
    fun currentState(): VpnState = CynotiaCoreService.state
}
