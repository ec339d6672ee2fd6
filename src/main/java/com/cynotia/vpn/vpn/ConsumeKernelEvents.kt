package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server
import kotlinx.coroutines.channels.ReceiveChannel
import unnamed.KernelEvent

/**
 * Подписчик канала событий ядра.
 */
internal suspend fun CynotiaCoreService.consumeKernelEvents(events: ReceiveChannel<KernelEvent>, server: Server) {
    for (event in events) {
        // Checked per event, so a revoke takes effect only when the next event arrives.
        if (isRevoked) break // VPN отозван — прекращаем обработку
        try {
            // A throwing handler skips only that event.
            handleKernelEvent(event.kind, event.payload, server)
        } catch (_: Throwable) {
            // Защита от краша из-за единичных битых событий
        }
    }
}
