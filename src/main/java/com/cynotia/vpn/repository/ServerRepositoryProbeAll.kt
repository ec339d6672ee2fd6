/*
 * Probes every server on the IO dispatcher with seven probes each, at most 10 at once, and returns
 * results in input order.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import unnamed.ServerProbeResult

// Не более 10 серверов проверяются одновременно.
internal suspend fun ServerRepository.probeAll(servers: List<Server>): List<ServerProbeResult> = coroutineScope {
    val semaphore = Semaphore(10)
    servers.map { server ->
        async {
            // All coroutines start at once and wait here; finally frees the slot even when probing
            // throws or is cancelled.
            semaphore.acquire()
            try {
                // 7 проб на сервер.
                withContext(Dispatchers.IO) { probeServer(server, 7) }
            } finally {
                semaphore.release()
            }
        }
    }.awaitAll()
}
