/*
 * Pings every server in parallel, at most 15 at a time, and returns the latencies in input order.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Server
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

// Не более 15 проверок одновременно
internal suspend fun ServerRepository.pingAll(servers: List<Server>): List<Long> = coroutineScope {
    val semaphore = Semaphore(15)
    servers.map { server ->
        async {
            // All coroutines start at once and queue here; finally frees the slot on failure too.
            semaphore.acquire()
            try { pingServer(server) } finally { semaphore.release() }
        }
    }.awaitAll()
}
