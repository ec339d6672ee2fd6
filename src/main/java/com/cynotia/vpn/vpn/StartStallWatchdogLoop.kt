package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.VpnState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class StartStallWatchdogLoop(private val service: CynotiaCoreService) {
    suspend fun run(scope: CoroutineScope) {
        // Exits once the scope is cancelled or the service is stopping or revoked.
        while (scope.isActive && !service.isStopping && !service.isRevoked) {
            // The delay comes first, so the first check happens 8 s after start.
            delay(8_000)
            // Only the subprocess relay is checked, and only while connected
            if (CynotiaCoreService.state == VpnState.CONNECTED && service.isSubprocessMode) {
                val relay = service.singboxRelay
                var snapshot = 0
                relay?.apply {
                    snapshot = failCount.get()
                    // Four or more failures reset the relay, which also clears failCount.
                    if (snapshot >= 4) {
                        service.writeDebugLog("stallWatchdog: мост завис (сбоев=${failCount.get()}) → сброс соединений реле")
                        reset()
                    }
                }
            }
        }
    }
}
