/*
 * Records a failure against the given server's id in the server repository.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

internal suspend fun CynotiaCoreService.markServerFailed(server: Server) {
    serverRepo.recordFailure(server.id)
}
