package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server
import kotlinx.coroutines.sync.withLock

/**
 * Запуск VPN под операционным mutex'ом vpnOpMutex: для конкретного сервера выполняет
 * [CynotiaCoreService.startVpn], сериализуя VPN-операции через mutex.
 */
internal class StartVpnOperation(
    private val service: CynotiaCoreService,
    private val server: Server,
) {
    suspend operator fun invoke() {
        // Holding vpnOpMutex keeps a start from overlapping any other operation that takes the
        // same lock.
        service.vpnOpMutex.withLock { service.startVpn(server) }
    }
}
