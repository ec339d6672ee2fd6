/*
 * Toggles a server's pin flag, storing the current time when pinning and 0 when unpinning.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Server

/** Переключить закреп сервера в списке. */
internal suspend fun ServerRepository.pinServer(server: Server) {
    val pinned = !server.isPinned
    serverDao.updatePin(server.id, pinned, if (pinned) System.currentTimeMillis() else 0L)
}
