package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

/** The same step as recordServerFailure (RecordServerFailure.kt), which the service calls; under its own name so the two do not clash. */
internal suspend fun CynotiaCoreService.recordFailedServer(server: Server) {
    val repo = serverRepo
    // The failure is recorded against the server id only.
    repo.recordFailure(server.id)
}
