/*
 * Low-level helpers for a SOCKS5 readiness probe. readExactly pulls a fixed number of reply bytes
 * under one absolute deadline. authenticate sends the RFC 1929 username/password request and reads
 * its two-byte reply through readExactly. Both take the same socket, streams and deadline, so
 * every exchange of one probe draws on a single time budget.
 */
package com.cynotia.vpn.vpn

import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/** Username and password for the local SOCKS5 inbound (settings socks5_login / socks5_password). */
internal data class SocksCredentials(val username: String, val password: String)

/** Outcome of the SOCKS5 readiness probe; error says why it failed. */
internal data class ProbeResult(val ok: Boolean, val error: String? = null)

/** Reads exactly n bytes, waiting no later than deadline (System.nanoTime). */
internal fun readExactly(socket: Socket, input: InputStream, n: Int, deadline: Long): ByteArray {
    val buf = ByteArray(n)
    var off = 0
    while (off < n) {
        // The remaining time is recomputed on every pass. For example, with 1.5 s left the socket
        // timeout becomes 1500 ms, so a server that trickles bytes can't stretch the probe past
        // the deadline.
        val leftMs = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime())
        if (leftMs <= 0) throw SocketTimeoutException("SOCKS5 readiness probe timed out")
        // With soTimeout set, a blocking read that outlasts the remaining time throws
        // SocketTimeoutException.
        socket.soTimeout = leftMs.toInt()
        val read = input.read(buf, off, n - off)
        // A short read only advances off; only end of stream (-1) aborts the loop.
        if (read < 0) throw EOFException("SOCKS server closed the connection")
        off += read
    }
    return buf
}

/** Username/password sub-negotiation (RFC 1929). */
internal fun authenticate(socket: Socket, input: InputStream, output: OutputStream, deadline: Long, credentials: SocksCredentials) {
    val user = credentials.username.toByteArray(Charsets.UTF_8)
    val pass = credentials.password.toByteArray(Charsets.UTF_8)
    // Request layout: sub-negotiation version 1, username length, username bytes, password length,
    // password bytes. Each length is sent as a single byte of the UTF-8 form.
    output.write(byteArrayOf(1, user.size.toByte()) + user + byteArrayOf(pass.size.toByte()) + pass)
    output.flush()
    val reply = readExactly(socket, input, 2, deadline)
    // The reply is version then status. Any status other than 0 throws IllegalStateException
    // carrying this message.
    check(reply[1] == 0.toByte()) { "SOCKS authentication failed" }
}
