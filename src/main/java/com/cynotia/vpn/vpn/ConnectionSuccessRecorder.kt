package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

/**
 * Записывает success-метрику на сервере (успешное подключение) в сервер-репозиторий.
 */
internal class ConnectionSuccessRecorder(
    private val service: CynotiaCoreService,
    private val server: Server,
) {
    /**
     * Repository exceptions are not caught here and propagate to the caller.
     */
    suspend operator fun invoke() = service.serverRepo.recordSuccess(server.id)
}
