/*
 * Runs a loopback TCP listener and forwards each accepted connection to one fixed remote host and
 * port, through a socket that VpnService.protect keeps outside the VPN tunnel. start launches an
 * accept loop on the caller's scope. Each client gets its own coroutine, which opens the remote
 * socket, resolves the address, and pumps bytes both ways until either side ends. All connections
 * share lastActivity and failCount: moved bytes update them, and markActivity and reset clear
 * them. stop tears down the listener and every tracked pair, while reset drops only the pairs.
 */
package com.cynotia.vpn.vpn

import android.net.Network
import android.net.VpnService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DnsResolver

/**
 * Bezpośredni relay z protectem socketu.
 *
 * Ta wersja:
 *  - przyjmuje połączenia sing‑box na 127.0.0.1:localPort,
 *  - otwiera połączenie do prawdziwego endpointu przez VpnService.protect,
 *  - traktuje wybór sieci best-effort: Network.bindSocket może zawieść,
 *    a protect(socket) pozostaje wymagany.
 */
internal class SingboxProtectedRelay(
    val vpnService: VpnService,
    val host: String,
    private val port: Int,
    private val localPort: Int,
    var resolvedAddress: InetAddress?,
    private val networkProvider: () -> Network?,
) {
    /**
     * The accept-loop coroutine; isAlive needs it to be active and the listener to be open.
     */
    private var job: Job? = null
    private var serverSocket: ServerSocket? = null
    /**
     * Holds both sockets of a pair only once connect has succeeded, so reset and stop can close
     * live pairs from another thread while connection coroutines add and remove entries.
     */
    private val activeSockets = ConcurrentHashMap.newKeySet<Socket>()
    /**
     * Wall-clock milliseconds of the last moved byte or markActivity call; stays 0 until one
     * happens.
     */
    val lastActivity = AtomicLong(0L)
    /**
     * Counts connections that failed before relaying or ended with no byte moved in either
     * direction; any connection that moves data sets it back to 0.
     */
    val failCount = AtomicInteger(0)
    /**
     * Read by the accept loop only between accepts; a blocked accept is ended by stop closing the
     * listener.
     */
    private var stopped = false

    /**
     * False before the bind completes, after stop, and after the accept loop exits because accept
     * threw.
     */
    val isAlive: Boolean
        get() = job?.isActive == true && serverSocket?.isClosed == false

    fun markActivity() {
        lastActivity.set(System.currentTimeMillis())
        failCount.set(0)
    }

    /**
     * Returns at once; listening starts only when the launched coroutine binds, so isAlive can be
     * false right after this call.
     */
    fun start(scope: CoroutineScope) {
        job = scope.launch(Dispatchers.IO) {
            val server = try {
                ServerSocket().apply {
                    reuseAddress = true
                    // Bind tylko na loopback tej aplikacji. Nie używaj 0.0.0.0.
                    var lastError: Exception? = null
                    // Tries the bind up to three times with 200 ms pauses, so a port still held
                    // briefly by an earlier listener delays startup by at most about 400 ms.
                    for (attempt in 1..3) {
                        try {
                            bind(java.net.InetSocketAddress("127.0.0.1", this@SingboxProtectedRelay.localPort))
                            // Cleared so that a success after earlier failures is not treated as a
                            // failure below.
                            lastError = null
                            break
                        } catch (e: Exception) {
                            lastError = e
                            if (attempt < 3) delay(200L)
                        }
                    }
                    // After three failures the socket is closed and the error is rethrown to the
                    // outer catch, which ends the coroutine quietly with serverSocket left null.
                    if (lastError != null) {
                        close()
                        throw lastError
                    }
                }
            } catch (_: Exception) {
                return@launch
            }
            // Published only after a successful bind, so stop can close it to unblock accept.
            serverSocket = server

            try {
                // The loop also ends when accept throws, which is how closing the listener in stop
                // stops it.
                while (isActive && !stopped) {
                    val client = try {
                        server.accept()
                    } catch (_: Exception) {
                        break
                    }

                    // A child of the accept coroutine, so cancelling job reaches every connection
                    // coroutine; blocked reads still end only when their sockets close.
                    launch {
                        withContext(Dispatchers.IO) {
                            val remote = Socket()
                            var transferred = false
                            try {
                                // Protect happens before connect so the remote traffic does not
                                // loop back into the tunnel; its Boolean result is ignored.
                                vpnService.protect(remote)
                                // Network choice is best-effort: if the provider throws, returns
                                // null, or bindSocket fails, the socket keeps default routing.
                                val selected = runCatching { networkProvider() }.getOrNull()
                                if (selected != null) runCatching { selected.bindSocket(remote) }

                                runCatching { remote.tcpNoDelay = true }
                                runCatching { client.tcpNoDelay = true }

                                runCatching { remote.receiveBufferSize = 256 * 1024 }
                                runCatching { remote.sendBufferSize = 256 * 1024 }

                                // A preset resolvedAddress skips lookup; otherwise the host is
                                // resolved for every connection, and a null result throws, which
                                // counts as a failure.
                                val ip = resolvedAddress ?: DnsResolver.resolve(vpnService.applicationContext, host, 2000L)
                                    ?: throw UnknownHostException(host)

                                // A 10 s connect timeout; a failure lands in the outer catch and
                                // increments failCount.
                                remote.connect(InetSocketAddress(ip, port), 10_000)

                                // Zero means reads block without limit, so idle long-lived
                                // connections are not cut.
                                remote.soTimeout = 0
                                client.soTimeout = 0

                                // Registered only after connect, so reset and stop never see a
                                // half-opened pair.
                                activeSockets.add(client)
                                activeSockets.add(remote)

                                // Closing both sockets makes the other direction's blocked read
                                // throw, so the end of either direction ends the whole pair.
                                val closeBoth = {
                                    runCatching { client.close() }
                                    runCatching { remote.close() }
                                }

                                // Shared by both directions; a single moved byte in either one
                                // marks the pair as successful.
                                val markTransferred = {
                                    transferred = true
                                    lastActivity.set(System.currentTimeMillis())
                                }

                                // Copies client to remote in 32 KiB chunks, flushing after each
                                // write.
                                val up = launch {
                                    withContext(Dispatchers.IO) {
                                        val buf = ByteArray(32 * 1024)
                                        try {
                                            // Inside the try: once the other direction closed the pair, a throw here
                                            // would end the whole relay (both directions do the same).
                                            val input = client.getInputStream()
                                            val output = remote.getOutputStream()
                                            while (true) {
                                                val n = input.read(buf)
                                                if (n < 0) break
                                                output.write(buf, 0, n)
                                                output.flush()
                                                if (n > 0) markTransferred()
                                            }
                                        } catch (_: Exception) {
                                        }
                                    }
                                    closeBoth()
                                }

                                // The mirror of up: copies remote to client.
                                val down = launch {
                                    withContext(Dispatchers.IO) {
                                        val buf = ByteArray(32 * 1024)
                                        try {
                                            val input = remote.getInputStream()
                                            val output = client.getOutputStream()
                                            while (true) {
                                                val n = input.read(buf)
                                                if (n < 0) break
                                                output.write(buf, 0, n)
                                                output.flush()
                                                if (n > 0) markTransferred()
                                            }
                                        } catch (_: Exception) {
                                        }
                                    }
                                    closeBoth()
                                }

                                // Both joins return soon after either direction ends, because
                                // closeBoth unblocks the other one.
                                up.join()
                                down.join()

                                // For example, a remote that accepts and then closes at once moves
                                // 0 bytes, so failCount goes up by one.
                                if (!transferred) {
                                    failCount.incrementAndGet()
                                } else {
                                    failCount.set(0)
                                    lastActivity.set(System.currentTimeMillis())
                                }
                            } catch (_: Exception) {
                                failCount.incrementAndGet()
                            } finally {
                                // Runs on every path; if the failure came before registration,
                                // remove has nothing to remove.
                                activeSockets.remove(client)
                                activeSockets.remove(remote)
                                runCatching { client.close() }
                                runCatching { remote.close() }
                            }
                        }
                    }
                }
            } catch (_: Exception) {
            } finally {
                // Also when stop() came during the bind, before serverSocket was set.
                runCatching { server.close() }
            }
        }
    }

    /**
     * Drops every relayed connection (the core reconnects through fresh upstream sockets) and
     * starts the idle and failure counts anew; the listener stays up.
     */
    fun reset() {
        // Closing makes each pair's reads throw; each connection coroutine then cleans up and
        // unregisters its own sockets.
        for (s in activeSockets) {
            try { s.close() } catch (_: Exception) {}
        }
        markActivity()
    }

    /**
     * The listener is closed after cancel because accept blocks and does not respond to
     * cancellation; live pairs are closed last.
     */
    fun stop() {
        stopped = true
        job?.cancel()
        job = null
        serverSocket?.let {
            try { it.close() } catch (_: Exception) {}
        }
        serverSocket = null
        for (s in activeSockets) {
            try { s.close() } catch (_: Exception) {}
        }
        // Cleared after closing, so later removes by connection coroutines find nothing.
        activeSockets.clear()
    }
}
