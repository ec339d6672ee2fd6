/*
 * Selects a server by id after checking that it exists and its protocol is supported.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.ProtocolPolicy

internal suspend fun ServerRepository.selectServer(id: Long) {
    val server = serverDao.getById(id)
    // Throws IllegalArgumentException before the old selection is cleared.
    require(server != null && ProtocolPolicy.isSupported(server.protocol)) {
        "Unsupported VPN protocol"
    }
    serverDao.clearSelection()
    serverDao.selectServer(id)
}
