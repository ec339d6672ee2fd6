package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

/**
 * Записывает failure на сервере в сервер-репозиторий при обработке события ядра.
 */
internal class KernelEventFailureRecorder(
    private val service: CynotiaCoreService,
    private val server: Server,
) {
    /**
     * Repository exceptions are not caught here and propagate to the caller.
     */
    suspend operator fun invoke() = service.serverRepo.recordFailure(server.id)
}
