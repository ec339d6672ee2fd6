package unnamed

import com.cynotia.vpn.model.Server

/**
 * One server's probe (ServerRepository.probeAll). Times are ms and -1 when not measured: rttMs is
 * the median round trip, jitterMs the smallest sample, extraLatencyMs the standard deviation of
 * the samples, setupMs the TLS handshake, costMs the time to the first response byte, speedKbps
 * the download rate in KiB/s.
 */
data class ServerProbeResult(
    val server: Server,
    val rttMs: Long,
    val jitterMs: Long,
    val extraLatencyMs: Long,
    val lossPercent: Int,
    val setupMs: Long,
    val costMs: Long,
    val speedKbps: Long,
)
