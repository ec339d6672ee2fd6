package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Server
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Задержка до сервера, мс: лучшее (минимальное) время рукопожатия из 2 TCP-попыток или,
 * для Hysteria2/TUIC без обфускации, из 3 QUIC-попыток. Для Hysteria2/TUIC с обфускацией
 * возвращается сохранённый ping. Недоступный сервер → в БД записывается -1. Возвращает мс или -1.
 */
internal suspend fun ServerRepository.pingServer(server: Server): Long {
    val transport = when {
        (server.protocol == Protocol.HYSTERIA2 || server.protocol == Protocol.TUIC) &&
            server.obfuscation.isBlank() -> ServerProbeTransport.QUIC_UDP
        server.protocol == Protocol.HYSTERIA2 || server.protocol == Protocol.TUIC -> ServerProbeTransport.UNAVAILABLE
        else -> ServerProbeTransport.TCP
    }
    if (transport == ServerProbeTransport.UNAVAILABLE) return server.ping
    val addr = try {
        InetAddress.getByName(server.address)
    } catch (_: Exception) {
        // A DNS failure skips all attempts.
        serverDao.updatePing(server.id, -1L)
        return -1L
    }
    val attempts = if (transport == ServerProbeTransport.QUIC_UDP) 3 else 2
    var bestMs = -1L
    if (transport == ServerProbeTransport.QUIC_UDP) {
        repeat(attempts) {
            val ms = measureQuicLatency(addr, server.port)
            // A null result counts as a failed attempt; for example, results null, 42, 37 leave
            // bestMs at 37.
            if (ms != null && (bestMs < 0 || ms < bestMs)) bestMs = ms
        }
    } else {
        repeat(attempts) {
            try {
                // The timed span covers socket creation, connect and close; a connect that fails
                // or times out after 5 s is skipped by the empty catch.
                val t0 = System.nanoTime()
                Socket().use { sock ->
                    sock.tcpNoDelay = true
                    sock.connect(InetSocketAddress(addr, server.port), 5000)
                }
                val ms = (System.nanoTime() - t0) / 1_000_000
                if (bestMs < 0 || ms < bestMs) bestMs = ms
            } catch (_: Exception) { }
        }
    }
    // Written even as -1, so a check where every attempt fails overwrites the previous value.
    serverDao.updatePing(server.id, bestMs)
    return bestMs
}
