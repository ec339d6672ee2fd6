package com.cynotia.vpn.repository

import androidx.room.withTransaction
import com.cynotia.vpn.model.ProtocolPolicy
import com.cynotia.vpn.model.Server
import kotlinx.coroutines.flow.first

/**
 * Сервер для подключения, только если его протокол поддерживается. Иначе выбор переносится
 * на первый поддерживаемый сервер и возвращается он. null — нет ни одного поддерживаемого.
 */
internal suspend fun ServerRepository.getSelectedServer(): Server? {
    // A selected server with an unsupported protocol is treated as no selection.
    serverDao.getSelected()?.takeIf { ProtocolPolicy.isSupported(it.protocol) }?.let { return it }
    val fallback = serverDao.getAllFlow().first()
        .firstOrNull { ProtocolPolicy.isSupported(it.protocol) } ?: return null
    // Clear and select commit together, so readers never see zero or two selected rows.
    database.withTransaction {
        serverDao.clearSelection()
        serverDao.selectServer(fallback.id)
    }
    return fallback
}
