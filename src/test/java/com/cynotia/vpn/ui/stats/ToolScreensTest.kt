/*
 * Opens three tool screens in MainActivity by navigating the nav host straight to their
 * destinations. Work these screens do off the main thread is awaited with waitFor. The speed test
 * and connections screens read system properties, which the tests point at a local MockWebServer
 * or the loopback subnet and tearDown clears so later tests do not inherit them.
 */
package com.cynotia.vpn.ui.stats

import android.os.Looper
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cynotia.vpn.MainActivity
import com.cynotia.vpn.R
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.model.TrafficRecord
import com.cynotia.vpn.stubs.ShadowDisplayContext
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ConnectionsAdapter

/** Stats, speed test and active connections, each opened as its nav destination in MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplayContext::class])
class ToolScreensTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()

    @After fun tearDown() {
        System.clearProperty("cynotia.speedtest.base")
        System.clearProperty("cynotia.connections.subnet")
    }

    private fun open(destination: Int): Fragment {
        var host: NavHostFragment? = null
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            host = it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        }
        host!!.navController.navigate(destination)
        // Runs the navigation so the child manager's primary fragment is the new destination when
        // it is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return host!!.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Each round idles the main looper so posted UI updates run, then sleeps 20 ms so background
     * threads progress. After 30 s it fails with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test fun statsShowsTheRepositoryTotalsAndPrunesOldDays() {
        val traffic = app.component.trafficRepositoryProvider.get()
        // A day 100 days back, formatted with the repository's own dateFormat so it matches stored
        // date keys.
        val old = traffic.dateFormat.format(Date(System.currentTimeMillis() - 100L * 86_400_000))
        runBlocking {
            // 3 MiB plus 1 MiB down shows as 4.0 MB, and 1536 plus 512 bytes up shows as 2.0 KB.
            // The month totals equal today's, since the seeded old day falls outside them.
            traffic.addBytes(3L * 1_048_576, 1536L) // in = downloaded, out = uploaded
            traffic.addBytes(1_048_576L, 512L)
            traffic.dao.insertIfAbsent(TrafficRecord(old, 7L, 7L))
        }
        val b = (open(R.id.statsFragment) as StatsFragment)._b!!
        waitFor { b.tvTodayDl.text.toString() == "↓ 4.0 MB" }
        assertEquals(listOf("↑ 2.0 KB", "↓ 4.0 MB", "↑ 2.0 KB"), listOf(b.tvTodayUl, b.tvMonthDl, b.tvMonthUl).map { it.text.toString() })
        // An ACTION_UP at x 0 hits the first bar. The today fields then switch to that day's
        // traffic, which is 0 B.
        b.chart.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0)) // the first bar: six days ago, no traffic
        waitFor { b.tvTodayDl.text.toString() == "↓ 0 B" }
        // Opening stats prunes the 100-day-old row, so this waits until the last-30-days query no
        // longer returns it.
        waitFor { runBlocking { traffic.dao.getLast30Days().first() }.none { it.date == old } }
    }

    @Test fun speedTestMeasuresAgainstTheConfiguredServer() {
        val server = MockWebServer()
        // With a zero body limit the server keeps none of the uploaded bytes, so upload size does
        // not build up in memory.
        server.bodyLimit = 0 // uploaded bytes are read and dropped
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith("/__down")) MockResponse().setBody(Buffer().write(ByteArray(4 shl 20))) else MockResponse()
        }
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("cynotia.speedtest.base", server.url("/").toString())
        server.use {
            val view = open(R.id.speedTestFragment).requireView()
            val start = view.findViewById<Button>(R.id.btn_start)
            start.performClick()
            // The start button is enabled again only once a run has finished, which marks the end
            // of the measurement.
            waitFor { start.isEnabled }
            // Commas become dots before parsing, because the locale may format decimals with a
            // comma.
            fun mbits(id: Int) = view.findViewById<TextView>(id).text.toString().replace(',', '.').toDouble()
            assertTrue(view.findViewById<TextView>(R.id.tv_ping).text.endsWith(" ms"))
            assertTrue(mbits(R.id.tv_download) > 0 && mbits(R.id.tv_upload) > 0)
            assertTrue(server.requestCount >= 2)
        }
    }

    @Test fun activeConnectionsListsAnOpenSocket() {
        System.setProperty("cynotia.connections.subnet", "127.0.0.1")
        // Backlog 1 on a free port. The client connects and accept() completes the handshake, so
        // the connection is established while the screen scans.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { listener ->
            Socket("127.0.0.1", listener.localPort).use { client ->
                listener.accept().use {
                    val list = open(R.id.activeConnectionsFragment).requireView().findViewById<RecyclerView>(R.id.rvConnections)
                    waitFor {
                        (list.adapter as ConnectionsAdapter).items.any {
                            it.protocol.startsWith("TCP") && it.localPort == client.localPort &&
                                it.remotePort == listener.localPort && it.state == "ESTABLISHED"
                        }
                    }
                }
            }
        }
    }
}
