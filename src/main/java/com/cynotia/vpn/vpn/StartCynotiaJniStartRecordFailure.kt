/*
 * Bundles the service and the server, and run adds one failure for the server's id through
 * serverRepo.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server

class StartCynotiaJniStartRecordFailure(private val service: CynotiaCoreService, private val server: Server) {
    /**
     * Suspends, so call it from a coroutine; records one failure against this server's id.
     */
    suspend fun run() { service.serverRepo.recordFailure(server.id) }
}
