package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

internal suspend fun CynotiaCoreService.recordServerFailure(server: Server) {
    val repo = serverRepo
    // The failure is recorded against the server id only.
    repo.recordFailure(server.id)
}
