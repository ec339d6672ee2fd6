/*
 * Writes the given server's fields back through the DAO update.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Server

internal suspend fun ServerRepository.saveServer(server: Server) {
    serverDao.update(server)
}
