/*
 * Checks that a local SOCKS5 proxy on the configured port can open a CONNECT tunnel through it.
 * probeSocks5 tries the probe targets in order under one shared 9-second deadline and returns the
 * first success. probeSocks5Once runs a full handshake on a new socket and turns any exception
 * into a failed result, whose message is added to the summary.
 */
package com.cynotia.vpn.vpn

import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit

internal fun CynotiaCoreService.probeSocks5(
    credentials: SocksCredentials?,
): ProbeResult {
    val port = prefs.socksPort
    // An out-of-range port throws here instead of returning a failed result, because this check is
    // outside any try.
    require(port in 1..65535) { "proxyPort is out of range" }
    val startedAt = System.nanoTime()
    val deadline = startedAt + TimeUnit.MILLISECONDS.toNanos(9_000)
    val attempts = ArrayList<String>(probeTargets.size)
    probeTargets.forEach { target ->
        if (System.nanoTime() >= deadline) return@forEach
        val attempt = probeSocks5Once(port, credentials, target, deadline)
        if (attempt.ok) return attempt
        attempt.error?.let(attempts::add)
    }
    val summary = attempts.joinToString(" | ").ifBlank { "SOCKS5 readiness probe timed out" }
    return ProbeResult(false, summary)
}

private fun probeSocks5Once(
    port: Int,
    credentials: SocksCredentials?,
    target: ByteArray,
    deadline: Long,
): ProbeResult = try {
    Socket().use { socket ->
        socket.tcpNoDelay = true
        socket.connect(InetSocketAddress("127.0.0.1", port), 1_500)
        val input = socket.getInputStream()
        val output = socket.getOutputStream()

        // Method 0 means no authentication and 2 means username/password; when credentials exist,
        // both are offered.
        val methods = if (credentials == null) byteArrayOf(0) else byteArrayOf(2, 0)
        output.write(byteArrayOf(5, methods.size.toByte()))
        output.write(methods)
        output.flush()

        val methodReply = readExactly(socket, input, 2, deadline)
        check(methodReply[0] == 5.toByte()) { "unexpected SOCKS version" }
        // The reply byte is signed, so the "no acceptable methods" value 0xFF reads as -1.
        when (methodReply[1].toInt()) {
            0 -> Unit
            2 -> {
                checkNotNull(credentials) { "SOCKS server requested unavailable authentication" }
                authenticate(socket, input, output, deadline, credentials)
            }
            -1 -> error("SOCKS server rejected authentication methods")
            else -> error("SOCKS server selected an unsupported authentication method")
        }

        // CONNECT to the IPv4 target on port 443
        output.write(byteArrayOf(5, 1, 0, 1, target[0], target[1], target[2], target[3], 1, 0xBB.toByte()))
        // The port bytes 1 and 0xBB encode 443 big-endian: 1*256 + 187.
        output.flush()
        val reply = readExactly(socket, input, 4, deadline)
        check(reply[0] == 5.toByte()) { "unexpected CONNECT reply version" }
        // Checking this before the status byte makes a malformed reply report as malformed rather
        // than as a failure code.
        check(reply[2] == 0.toByte()) { "SOCKS CONNECT reply has invalid reserved byte" }
        check(reply[1] == 0.toByte()) { "SOCKS CONNECT failed with reply ${reply[1].toInt() and 0xFF}" }
        // The bound address is read and discarded: 4 bytes for IPv4, 16 for IPv6, or a
        // length-prefixed domain name.
        when (reply[3]) {
            1.toByte() -> readExactly(socket, input, 4, deadline)
            4.toByte() -> readExactly(socket, input, 16, deadline)
            3.toByte() -> {
                val nameLength = readExactly(socket, input, 1, deadline)[0].toInt() and 0xFF
                readExactly(socket, input, nameLength, deadline)
            }
            else -> error("SOCKS CONNECT reply has an unknown address type")
        }
        // Reads the two-byte bound port to finish consuming the reply.
        readExactly(socket, input, 2, deadline)
        ProbeResult(true)
    }
} catch (e: Exception) {
    ProbeResult(false, "${e.javaClass.simpleName}: ${e.message ?: "SOCKS5 readiness probe failed"}")
}
