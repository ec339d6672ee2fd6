/*
 * Watches one core engine process and, when it exits unexpectedly while the service is connected,
 * either schedules network recovery or gives up with an error. It waits on the process off the
 * main thread, then checks that the process is still the service's current core and that no stop
 * or revoke is under way. The restart count is kept on the service and shared across watchers, so
 * each unexpected exit raises it by one. Cancellation ends the watcher silently, and other
 * exceptions are only logged.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.VpnState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class CoreWatcherJob(
    private val process: Process,
    private val service: CynotiaCoreService,
    private val server: Server,
) {
    suspend fun run() {
        try {
            withContext(Dispatchers.IO) { runInterruptible { process.waitFor() } }
            // A newer core process may have replaced this one; its own watcher handles it.
            if (process != service.coreProcess) return
            if (CynotiaCoreService.state != VpnState.CONNECTED) return
            if (service.isStopping) return
            if (service.isRevoked) return

            val restarts = service.restartCount.incrementAndGet()
            val code = service.exitInfo(process)
            service.writeDebugLog("core watcher: process exited ($code), attempt=$restarts")

            // After 5 failed restarts — treat as fatal rather than looping forever
            if (restarts > 5) {
                val engineName = if (service.isXrayMode) "xray" else "sing-box"
                val logTail = service.coreLogFile?.let {
                    // Only the last 2000 characters go into the debug log, and a read failure
                    // gives an empty tail.
                    runCatching { it.readText(Charsets.UTF_8).takeLast(2_000) }.getOrDefault("")
                } ?: ""
                CynotiaCoreService.lastError = "$engineName неожиданно завершился"
                service.writeDebugLog("$engineName restart limit reached. output: $logTail")
                service.failWith(VpnState.ERROR)
                return
            }

            // Linear backoff: restart count × 1000ms, capped at 30s
            delay(minOf(restarts * 1000L, 30_000L))
            if (process != service.coreProcess) return
            if (CynotiaCoreService.state == VpnState.CONNECTED && !service.isStopping && !service.isRevoked) {
                // Re-checked after the delay because a stop, revoke or process swap may happen
                // while waiting. A recovery job that is still active is not duplicated.
                if (service.networkRecoveryJob?.isActive != true) service.scheduleNetworkRecovery(server)
            }
        } catch (e: CancellationException) {
        } catch (t: Exception) {
            service.writeDebugLog("core watcher error: ${t.javaClass.simpleName}: ${t.message}")
        }
    }
}
