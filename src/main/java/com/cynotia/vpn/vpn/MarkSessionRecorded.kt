/*
 * Records a session start time for a server, discarding any thrown failure.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

internal suspend fun CynotiaCoreService.markSessionRecorded(server: Server, connectedAt: Long) {
    runCatching {
        serverRepo.recordSession(server.id, connectedAt)
    }
}
