/*
 * Measures one server in stages: transport choice, DNS resolution, a loop of short handshakes that
 * gathers samples and losses, statistics over those samples, and then, for TCP servers only, one
 * extra TLS session that sends an HTTP GET and reads the reply. An early stage can return at once
 * with the fixed empty result or with the figures gathered so far. The DAO ping is written as -1
 * on DNS failure, unconditionally on the QUIC path, and on the TCP path only when a median exists.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Server
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import unnamed.ServerProbeResult

/**
 * Подробное измерение сервера. probes — число проб (TCP- или QUIC-рукопожатий); ping — медиана
 * по успешным пробам, неудачные считаются потерями. Для TCP-серверов с успешными пробами
 * дополнительно на новом TLS-сокете меряются время TLS-рукопожатия, время до первого байта
 * ответа и скорость скачивания.
 */
internal suspend fun ServerRepository.probeServer(server: Server, probes: Int): ServerProbeResult {
    val empty = ServerProbeResult(server, -1, -1, 0, 100, -1, -1, -1)
    // Hysteria2/TUIC без обфускации меряем QUIC-рукопожатием, с обфускацией — не меряем вовсе.
    val transport = when {
        (server.protocol == Protocol.HYSTERIA2 || server.protocol == Protocol.TUIC) &&
            server.obfuscation.isBlank() -> ServerProbeTransport.QUIC_UDP
        server.protocol == Protocol.HYSTERIA2 || server.protocol == Protocol.TUIC -> ServerProbeTransport.UNAVAILABLE
        else -> ServerProbeTransport.TCP
    }
    if (transport == ServerProbeTransport.UNAVAILABLE) {
        val cached = server.ping
        return if (cached >= 0) ServerProbeResult(server, cached, cached, 0, 0, -1, -1, -1) else empty
    }
    val addr = try {
        InetAddress.getByName(server.address)
    } catch (_: Exception) {
        serverDao.updatePing(server.id, -1L)
        return empty
    }

    val samples = ArrayList<Long>(probes)
    var losses = 0
    repeat(probes) {
        val ms: Long? = when (transport) {
            ServerProbeTransport.TCP -> try {
                val t0 = System.nanoTime()
                Socket().use { sock ->
                    sock.tcpNoDelay = true
                    // Each probe has a 4 s timeout; any exception, including a timeout, yields
                    // null and is counted as a loss.
                    sock.connect(InetSocketAddress(addr, server.port), 4000)
                }
                (System.nanoTime() - t0) / 1_000_000
            } catch (_: Exception) { null }
            ServerProbeTransport.QUIC_UDP -> measureQuicLatency(addr, server.port)
            ServerProbeTransport.UNAVAILABLE -> null
        }
        if (ms == null) losses++ else samples.add(ms)
    }
    // Median of the successful samples: [30,10,20,40] sorts to [10,20,30,40], m=2, giving
    // (30+20)/2=25; with an odd count the middle element is used.
    val pingMs = if (samples.isEmpty()) -1L else samples.sorted().let { s ->
        val m = s.size / 2
        if (s.size % 2 == 1) s[m] else (s[m] + s[m - 1]) / 2
    }
    // Holds the smallest successful sample, or -1 if none succeeded.
    val jitter = samples.minOrNull() ?: -1L
    // Population standard deviation truncated to whole ms: samples 10, 20 and 30 have mean 20 and
    // variance 200/3≈66.7, so spread is 8.
    val spread = if (samples.size < 2) 0L else {
        val mean = samples.sumOf { it.toDouble() } / samples.size
        Math.sqrt(samples.sumOf { (it - mean) * (it - mean) } / samples.size).toLong()
    }
    // Integer percentage rounded down: 2 failures out of 7 give 200/7 = 28.
    val loss = (losses * 100) / probes

    // Для QUIC глубоких измерений (TLS, первый байт, скорость) нет.
    if (transport == ServerProbeTransport.QUIC_UDP) {
        // On this path the ping is written even when it is -1.
        serverDao.updatePing(server.id, pingMs)
        return ServerProbeResult(server, pingMs, jitter, spread, loss, -1, -1, -1)
    }

    // Глубокие измерения на новом TLS-сокете.
    var tlsMs = -1L
    var fbMs = -1L
    var downKbps = -1L
    // Deep checks run only when at least one TCP probe succeeded, otherwise all three deep figures
    // stay -1; any failure in connect or handshake resets tlsMs to -1 in the outer catch.
    if (pingMs >= 0) try {
        val sf = SSLSocketFactory.getDefault()
        // Timing starts before connect, so tlsMs covers both the TCP connect and the TLS
        // handshake.
        val tHello = System.nanoTime()
        (sf.createSocket() as SSLSocket).use { ssl ->
            ssl.connect(InetSocketAddress(addr, server.port), 5000)
            // A 5 s read timeout bounds each blocking read below.
            ssl.soTimeout = 5000
            ssl.startHandshake()
            tlsMs = (System.nanoTime() - tHello) / 1_000_000

            try {
                val out = ssl.outputStream
                // The Host header uses the SNI when it is set, otherwise the server address.
                val host = server.sni.ifEmpty { server.address }
                val req = "GET / HTTP/1.1\r\nHost: $host\r\nUser-Agent: Mozilla/5.0\r\nConnection: close\r\n\r\n"
                val tReq = System.nanoTime()
                out.write(req.toByteArray())
                out.flush()
                val inp = ssl.inputStream
                val buf = ByteArray(8192)
                // Читаем не дольше 2,5 с и не больше ~256 КБ; скорость считаем с момента первого байта.
                val deadline = System.nanoTime() + 2_500_000_000L
                var first = -1L
                var got = 0L
                // Reads until the deadline passes, the stream ends with -1, or more than 256 000
                // bytes have arrived; the deadline is checked only before each read, so one read
                // can block for up to the 5 s socket timeout.
                while (System.nanoTime() < deadline && inp.read(buf).also { n ->
                        if (n >= 0) {
                            if (first < 0 && n > 0) first = System.nanoTime()
                            got += n
                        }
                    } >= 0 && got <= 256_000) Unit
                // first marks the first non-empty read; if no byte ever arrived, fbMs and downKbps
                // stay -1.
                if (first > 0) {
                    fbMs = (first - tReq) / 1_000_000
                    val readSec = (System.nanoTime() - first) / 1e9
                    // Speed is got/1024 per second since the first byte: 256 000 bytes over 0.5 s
                    // give 250/0.5 = 500; reads spanning under 10 ms are ignored.
                    if (readSec > 0.01 && got > 0) downKbps = ((got / 1024.0) / readSec).toLong()
                }
            } catch (_: Exception) { /* read не удался — TLS-handshake всё равно зафиксирован */ }
        }
    } catch (_: Exception) { tlsMs = -1L }

    // On the TCP path, a missing median leaves the stored ping untouched.
    if (pingMs >= 0) serverDao.updatePing(server.id, pingMs)
    return ServerProbeResult(server, pingMs, jitter, spread, loss, tlsMs, fbMs, downKbps)
}
