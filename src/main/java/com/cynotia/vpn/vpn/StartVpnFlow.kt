/*
 * Starts the VPN for the selected server, showing CONNECTING and a foreground notification before
 * calling startVpn under vpnOpMutex.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.VpnState
import kotlinx.coroutines.sync.withLock

internal suspend fun CynotiaCoreService.startVpnFlow() {
    val server = serverRepo.getSelectedServer()
    if (server == null) {
        stopSelf()
        return
    }
    currentServer = server
    isStopping = false
    // A stale true here would make consumeKernelEvents stop at its first event.
    isRevoked = false
    CynotiaCoreService.setState(VpnState.CONNECTING)
    startForegroundCompat(buildNotification("Восстановление…"))

    // Операции VPN сериализуются через vpnOpMutex.
    vpnOpMutex.withLock { startVpn(server) }
}
