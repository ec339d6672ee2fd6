/*
 * Records a failure against the server's id in the repository.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

internal suspend fun CynotiaCoreService.recordServerFailure(server: Server) {
    serverRepo.recordFailure(server.id)
}
