/*
 * Removes a server and moves the selection if the removed server was the selected one.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.ProtocolPolicy
import com.cynotia.vpn.model.Server
import kotlinx.coroutines.flow.first

internal suspend fun ServerRepository.deleteServer(server: Server) {
    serverDao.delete(server)
    if (server.isSelected) {
        // The first supported server in list order gets the selection; if none remains, nothing is
        // selected.
        serverDao.getAllFlow().first()
            .firstOrNull { ProtocolPolicy.isSupported(it.protocol) }
            ?.let { serverDao.selectServer(it.id) }
    }
}
