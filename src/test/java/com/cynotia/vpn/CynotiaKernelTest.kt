/*
 * Drives one kernel handle through its whole life in order: load, init from a JSON config,
 * listener and bypass setup, start, stats, stop. Events arrive on the listener's own thread, so
 * they are gathered in a blocking queue and polled with a timeout.
 */
package com.cynotia.vpn

import com.google.gson.Gson
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CynotiaKernel's real JNI calls against the host stand-in library (stubs/native/cynotia.c). */
@RunWith(RobolectricTestRunner::class)
class CynotiaKernelTest {

    @Test
    fun kernelRunsThroughListenerStatsAndStop() {
        assertTrue(CynotiaKernel.load())
        // A second load must succeed too.
        assertTrue(CynotiaKernel.load())
        val handle = CynotiaKernel.init("""{"server":"127.0.0.1","server_port":8443,"transport":"ws"}""")
        assertTrue(handle != 0L)
        val events = LinkedBlockingQueue<Pair<Int, String>>()
        CynotiaKernel.setListener(handle) { event, data -> events.add(event to data) }
        CynotiaKernel.setBypassApps(handle, listOf("a.b", "c.d"))
        // Two bypass packages were set, so the status JSON must count 2.
        assertTrue(CynotiaKernel.status(handle).contains("\"bypassApps\":2"))

        assertEquals(0, CynotiaKernel.start(handle))
        // poll returns null after five seconds, and !! turns a missing event into a failure.
        assertEquals(CynotiaEvent.CONNECTING, events.poll(5, TimeUnit.SECONDS)!!.first)
        assertEquals(CynotiaEvent.CONNECTED, events.poll(5, TimeUnit.SECONDS)!!.first)
        assertTrue(CynotiaKernel.isConnected(handle))
        val stats = Gson().fromJson(CynotiaKernel.getStats(handle), CynotiaStats::class.java)
        // connectedSecs is copied from the parsed stats because it depends on elapsed time; every
        // other field must match.
        assertEquals(CynotiaStats(activeServer = "127.0.0.1:8443", transport = "ws", connectedSecs = stats.connectedSecs), stats)

        CynotiaKernel.stop(handle)
        assertFalse(CynotiaKernel.isConnected(handle))
        // last() reads the newest queued event without waiting, so DISCONNECTED must already be
        // queued when stop returns.
        assertEquals(CynotiaEvent.DISCONNECTED, events.last().first)
    }
}
