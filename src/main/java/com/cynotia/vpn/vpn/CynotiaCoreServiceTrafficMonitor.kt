/*
 * Polls the tun interface's cumulative byte counters from netDevFile once a second and turns them
 * into per-tick deltas for the service counters and UiStateHolder. Each delta is stored in
 * trafficRepo only once an earlier reading exists. Read or parse errors skip the tick silently.
 */
package com.cynotia.vpn.vpn

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import unnamed.UiStateHolder

internal suspend fun CynotiaCoreService.monitorTraffic(
    scope: CoroutineScope
) {
    var prevDown = 0L
    var prevUp = 0L
    var ifaceName: String? = null

    while (scope.isActive && !isRevoked) {
        delay(1_000)

        try {
            val lines = netDevFile.readLines()
            // The first line containing "tun" fixes the name, e.g. "tun0: 1234 ..." gives "tun0",
            // which is then reused on later ticks.
            val iface = ifaceName ?: lines
                .firstOrNull { it.contains("tun") }
                ?.trim()
                ?.substringBefore(":")
                ?.trim()

            ifaceName = iface

            val line = lines
                .firstOrNull { iface != null && it.contains(iface) }
                ?.trim()
                ?: continue

            // /proc/net/dev columns: iface | rx_bytes ... | tx_bytes ...
            // index 0=iface, 1=rx_bytes, 9=tx_bytes
            val parts = line.split(Regex("\\s+"))
            if (parts.size <= 9) continue

            val rxBytes = parts[1].toLongOrNull() ?: 0L
            val txBytes = parts[9].toLongOrNull() ?: 0L

            // A counter that drops, say from 5000 to 200 after the interface resets, yields 0
            // instead of a negative delta.
            val deltaDown = (rxBytes - prevDown).coerceAtLeast(0)
            val deltaUp = (txBytes - prevUp).coerceAtLeast(0)

            CynotiaCoreService.downloadBytes = deltaDown
            CynotiaCoreService.uploadBytes = deltaUp
            UiStateHolder.updateTraffic(deltaUp, deltaDown)

            // Failures while storing the traffic are ignored; counters are updated anyway
            if (prevDown > 0 || prevUp > 0) {
                runCatching { trafficRepo.addBytes(deltaDown, deltaUp) }
            }

            prevDown = rxBytes
            prevUp = txBytes

        } catch (e: Exception) {}
    }
}
