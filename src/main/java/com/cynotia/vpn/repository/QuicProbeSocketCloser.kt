/*
 * A completion handler that closes the probe's DatagramSocket on any cause, whether normal
 * completion, failure or cancellation.
 */
package com.cynotia.vpn.repository

import java.net.DatagramSocket

/** При отмене корутины закрывает сокет пробы. */
private class QuicProbeSocketCloser(private val socket: DatagramSocket) : (Throwable?) -> Unit {
    /**
     * Closes regardless of cause. Closing unblocks a pending receive with a SocketException.
     */
    override fun invoke(cause: Throwable?) {
        socket.close()
    }
}
