/*
 * Watches the tun2socks process by reading its output to the end, which blocks until the stream
 * closes. It then reacts only if the process is still the current one and the exit was not caused
 * by a stop, a revoke or an intentional tun2socks stop. Up to three exits lead to a short delay
 * and a network recovery. The fourth exit records a server failure and moves the service to ERROR.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.VpnState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class Tun2socksWatcherJob(
    private val process: Process,
    private val service: CynotiaCoreService,
    private val server: Server,
) {
    suspend fun run() {
        try {
            // Reads the process output until it exits
            val output = withContext(Dispatchers.IO) {
                try {
                    // Read errors count as empty output, so the exit is still handled.
                    process.inputStream.bufferedReader(Charsets.UTF_8).readText().trim()
                } catch (e: Exception) {
                    ""
                }
            }
            if (process != service.tun2socksProcess) return
            if (CynotiaCoreService.state != VpnState.CONNECTED) return
            if (service.isStopping || service.isRevoked || service.tun2socksIntentionalStop) return

            val restarts = service.tun2socksRestartCount.incrementAndGet()
            val code = service.exitInfo(process)
            service.writeDebugLog("tun2socks watcher: exited ($code), attempt=$restarts")
            if (output.isNotEmpty()) service.writeDebugLog("tun2socks output:\n${output.take(4_000)}")

            // The error message includes up to 600 characters of output, and the server's failure
            // is recorded before the state changes.
            if (restarts > 3) {
                val tailHint = if (output.isNotEmpty()) ":\n${output.take(600)}" else ""
                CynotiaCoreService.lastError = "tun2socks завершился ($code)$tailHint"
                service.serverRepo.recordFailure(server.id)
                service.failWith(VpnState.ERROR)
                return
            }

            // Attempts 1 to 3 wait 500, 1000 and 1500 ms, so the 2000 ms cap is not reached.
            delay(minOf(restarts * 500L, 2_000L))
            if (process != service.tun2socksProcess) return
            if (CynotiaCoreService.state == VpnState.CONNECTED && !service.isStopping && !service.isRevoked) {
                if (service.networkRecoveryJob?.isActive != true) service.scheduleNetworkRecovery(server)
            }
        } catch (e: CancellationException) {
        } catch (t: Exception) {
            service.writeDebugLog("tun2socks watcher error: ${t.javaClass.simpleName}: ${t.message}")
        }
    }
}
