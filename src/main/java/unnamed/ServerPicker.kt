/*
 * Ranks servers from stored data alone: penalty turns a server's connection history into a factor
 * from 0 to 1, and pickFallback scales each measured ping by one plus that factor. For example,
 * ping 100 with penalty 0.3 scores 130 and loses to ping 120 with no failures.
 */
package unnamed

import com.cynotia.vpn.model.Server

/** Choosing a server without fresh probes, from the stored pings and connection history. */
object ServerPicker {
    /** 0..1 from the server's failed and successful connections: 0 with no failures, near 1 when it mostly fails. */
    fun penalty(server: Server): Double {
        val fails = server.failCount.coerceAtLeast(0)
        val ok = server.successCount.coerceAtLeast(0)
        // The +1 keeps the divisor positive, so 0 fails and 0 successes give 0; 3 fails and 6
        // successes give 3 / 10 = 0.3.
        return fails / (fails + ok + 1.0)
    }

    /** The pinged server with the lowest ping weighed by its penalty; with no pinged server, the first one. */
    fun pickFallback(servers: List<Server>): Server? =
        servers.filter { it.ping >= 0 }.minByOrNull { it.ping * (1.0 + penalty(it)) } ?: servers.firstOrNull()
}
