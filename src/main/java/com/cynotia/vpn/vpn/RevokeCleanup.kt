package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

/**
 * Завершает сессию при revoke VPN-разрешения:
 *  • отписывается от networkCallback,
 *  • отписывается от screen-lock receiver'а,
 *  • отписывается от screen-on-kick,
 *  • при известном сервере и connectedAt > 0 записывает сессию в serverRepo (ошибки игнорируются).
 */
internal class RevokeCleanup(
    private val service: CynotiaCoreService,
    private val server: Server?,
    private val connectedAt: Long,
) {
    suspend operator fun invoke() {
        // Unregistering happens before the repository write, so it completes even if that write
        // fails.
        service.unregisterNetworkCallback()
        service.unregisterScreenLockReceiver()
        service.unregisterScreenOnKick()
        // A session is recorded only for a known server and a positive connectedAt.
        server?.let { s ->
            if (connectedAt > 0L) {
                // A repository error is swallowed so it never escapes revoke handling.
                runCatching { service.serverRepo.recordSession(s.id, connectedAt) }
            }
        }
    }
}
