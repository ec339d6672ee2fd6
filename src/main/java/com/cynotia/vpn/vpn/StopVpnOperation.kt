package com.cynotia.vpn.vpn

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Остановка VPN в операционном mutex'е. Таймаут 1.5 секунды на захват блокировки.
 * После захвата (либо после таймаута) зовёт [CynotiaCoreService.stopVpn]; блокировка
 * освобождается, только если была захвачена.
 */
internal class StopVpnOperation(
    private val service: CynotiaCoreService,
) {
    suspend operator fun invoke() {
        // After 1500 ms without the lock, stop proceeds anyway, and acquired is false.
        val acquired = withTimeoutOrNull(1500L) { service.vpnOpMutex.lock(); true } == true
        try {
            service.stopVpn()
        } finally {
            // Unlocking a Mutex this call never locked would throw, hence the check.
            if (acquired) service.vpnOpMutex.unlock()
        }
    }
}
