package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.ProtocolPolicy
import com.cynotia.vpn.model.Server
import kotlinx.coroutines.flow.first

/**
 * Запасные серверы: только VLESS среди поддерживаемых протоколов.
 * Сначала из подписки упавшего сервера, а если там таких нет — из всего каталога.
 */
internal suspend fun ServerRepository.findVlessFallback(failed: Server): List<Server> {
    // Unsupported protocols are dropped first, so neither list can contain them.
    val all = serverDao.getAllFlow().first().filter { ProtocolPolicy.isSupported(it.protocol) }
    val candidates = all.filter { it.protocol == Protocol.VLESS && it.id != failed.id }
    val sameSub = candidates.filter { it.subscriptionId == failed.subscriptionId }
    // The order is random on each call; the result is empty when no supported VLESS server exists.
    return sameSub.ifEmpty { candidates }.shuffled()
}
