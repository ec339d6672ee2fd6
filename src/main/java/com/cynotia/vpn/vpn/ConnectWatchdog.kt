package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.VpnState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Watchdog таймаута подключения: если через 30 секунд сервис всё ещё в CONNECTING,
 * переводит его в [VpnState.ERROR] и пишет failure в сервер-репозиторий.
 *
 * Семантика:
 *  • state стал CONNECTED в течение таймаута → ничего не делаем.
 *  • state != CONNECTING, либо сервис останавливается или VPN отозван →
 *    ничего не делаем (не перебиваем явные действия).
 */
internal class ConnectWatchdog(
    private val service: CynotiaCoreService,
    private val server: Server,
) {
    companion object {
        /** How long CONNECTING may last. */
        @Volatile var timeoutMs = 30000L
    }

    suspend fun run() {
        delay(timeoutMs)
        // State is re-read after the delay, so a connect that already finished, or a stop or
        // revoke in progress, is never overridden.
        if (CynotiaCoreService.state != VpnState.CONNECTING || service.isStopping || service.isRevoked) return
        CynotiaCoreService.lastError = "Таймаут подключения (сервер не ответил за 30с)"
        service.writeDebugLog("connectWatchdog: 30с в CONNECTING — обрываю")
        // Фиксируем неудачу сервера в репозитории.
        service.scope.launch { service.serverRepo.recordFailure(server.id) }
        // The failure is recorded in its own coroutine, so failWith does not wait for the
        // repository write.
        service.failWith(VpnState.ERROR)
    }
}
