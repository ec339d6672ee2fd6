package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.VpnState
import kotlinx.coroutines.delay

/**
 * Если ядро и tun2socks продержались стабильно 60 с после восстановления
 * (lastCoreStartMs не изменился, state == CONNECTED, оба процесса живы),
 * сбрасываем счётчики рестартов.
 */
internal suspend fun CynotiaCoreService.resetRestartCountsAfterRecovery(recoveredAt: Long) {
    delay(60_000)
    // A changed lastCoreStartMs means the core restarted during the 60 s wait, so the counters are
    // kept.
    if (lastCoreStartMs == recoveredAt &&
        CynotiaCoreService.state == VpnState.CONNECTED &&
        coreProcess?.isAlive == true &&
        tun2socksProcess?.isAlive == true
    ) {
        restartCount.set(0)
        tun2socksRestartCount.set(0)
        writeDebugLog("recovery stable for 60s: restart counters reset")
    }
}
