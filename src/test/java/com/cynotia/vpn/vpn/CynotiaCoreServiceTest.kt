/*
 * Robolectric tests that drive CynotiaCoreService from end to end. VpnManager.connect and
 * disconnect queue service intents, the helpers deliver them to a service built by Robolectric,
 * and waitFor polls the manager's state while idling the main looper. Each test then checks what
 * the run left behind: the stats flow, the server row's success and failure counts and session
 * length, the core configs under filesDir, the core process's environment, the VpnService
 * builder's app lists, the relay's port and the cleanup after revoke. CynotiaCoreService.state,
 * lastError and ConnectWatchdog.timeoutMs live on the classes rather than on an instance, so they
 * are reset around every test.
 */
package com.cynotia.vpn.vpn

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cynotia.vpn.CynotiaKernel
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Security
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.stubs.CorePrograms
import com.cynotia.vpn.stubs.ShadowVpnServiceBuilder
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import unnamed.VpnUiState

/** The VPN service driven through VpnManager's intents, on the kernel, core-program and TUN stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class])
class CynotiaCoreServiceTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    private val component = app.component
    private val manager = component.vpnManagerProvider.get()
    private val dao = component.serverDaoProvider.get()
    /**
     * kernelServer uses the CYNOTIA protocol with a raw link. vlessServer names no protocol, so it
     * takes Server's default, and the tests below run it through the sing-box and xray cores.
     */
    private val kernelServer = Server(name = "k", address = "127.0.0.1", port = 8501, protocol = Protocol.CYNOTIA,
        rawLink = "cynotia://id@127.0.0.1:8501?transport=tcp#k")
    private val vlessServer = Server(name = "v", address = "127.0.0.1", port = 443, uuid = "0b5e3b3c-4a31-4f4e-9d57-0d0b7e1c6f1a",
        security = Security.NONE)

    /**
     * state and lastError belong to the class, so without this reset a CONNECTED or ERROR left by
     * an earlier test would leak into this one.
     */
    @Before fun setUp() {
        CynotiaCoreService.state = VpnState.IDLE
        CynotiaCoreService.lastError = ""
    }

    @After fun tearDown() {
        // One test shortens the watchdog to 300 ms. Restoring 30 000 ms keeps that short timeout
        // from cutting off the connects of later tests.
        ConnectWatchdog.timeoutMs = 30_000L
    }

    /**
     * dao.insert returns the new row id. The copy carries that id, so a later
     * dao.getById(server.id) reads the same row the run updates.
     */
    private fun insert(server: Server) = runBlocking { server.copy(id = dao.insert(server)) }

    /** VpnManager.connect, then the intent it started delivered to a fresh service. */
    private fun connect(server: Server, before: (CynotiaCoreService) -> Unit = {}): ServiceController<CynotiaCoreService> {
        // The intent VpnManager started is taken from the shadow application's queue and given to
        // a service built by Robolectric. The before hook runs after create() and before
        // onStartCommand, so a field it sets, such as netDevFile, is already in place when the
        // connect starts. The start id is 1.
        manager.connect(server)
        val controller = Robolectric.buildService(CynotiaCoreService::class.java, shadowOf(app).nextStartedService).create()
        before(controller.get())
        return controller.startCommand(0, 1)
    }

    private fun disconnect(controller: ServiceController<CynotiaCoreService>) {
        manager.disconnect()
        // The disconnect intent goes to the same service object with start id 2, just as a running
        // service receives a second startService. The helper returns only once the manager reports
        // IDLE.
        controller.get().onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        waitFor("IDLE") { manager.currentState() == VpnState.IDLE }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for up to 15 s, which is about 750 passes of 20 ms. Each pass idles the main
        // looper so that work posted to the main thread can run; without that, a condition that
        // depends on such work would never turn true.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
        // One more idle after success runs whatever the change of state posted, so the assertions
        // that follow see it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun kernelServerConnectsCountsTrafficPerDayAndRecordsTheSession() {
        val server = insert(kernelServer)
        val counters = File(app.cacheDir, "net_dev")
        // Writes a file in the layout of /proc/net/dev with a single tun0 line. The 1st number
        // after the name is bytes received and the 9th is bytes sent, so count(1_000, 500) means
        // 1000 bytes down and 500 up.
        fun count(rx: Long, tx: Long) = counters.writeText("Inter-|   Receive  |  Transmit\n" +
            " face |bytes    packets errs drop fifo frame compressed multicast|bytes    packets\n" +
            "  tun0: $rx 10 0 0 0 0 0 0 $tx 10 0 0 0 0 0 0\n")
        count(1_000, 500)
        val seen = CopyOnWriteArrayList<VpnUiState>()
        // Collects every stats value on an IO thread. CopyOnWriteArrayList lets the test thread
        // read the list while that thread appends to it.
        val collector = CoroutineScope(Dispatchers.IO).launch { manager.stats.collect { seen += it } }

        // The service is pointed at the fake counters before its start command runs.
        val controller = connect(server) { it.netDevFile = counters }
        waitFor("CONNECTED") { manager.currentState() == VpnState.CONNECTED }
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.cynotia.vpn.STATE_CHANGED" })
        // The first sample is expected to show the raw 1000 received bytes.
        waitFor("first sample") { seen.any { it.downloadBytes == 1_000L } }
        count(5_000, 2_500)
        val traffic = component.trafficRepositoryProvider.get()
        // After the counters rise to 5000/2500, the single daily row is expected to hold 4000
        // bytes, the rise since the first sample (5000 − 1000). Upload likewise becomes 2500 − 500
        // = 2000.
        waitFor("daily row") { runBlocking { traffic.dao.getLast30Days().first() }.singleOrNull()?.downloadBytes == 4_000L }
        assertTrue(seen.any { it.state == VpnState.CONNECTED && it.downloadBytes == 4_000L && it.uploadBytes == 2_000L })
        collector.cancel()

        // Moving connectedAt back by 120 000 ms makes the session two minutes long. That is why
        // avgSessionMin is expected to be exactly 2 for this single session.
        controller.get().connectedAt -= 120_000L
        disconnect(controller)
        val stored = runBlocking { dao.getById(server.id)!! }
        assertEquals(listOf(1, 0), listOf(stored.successCount, stored.failCount))
        assertEquals(2f, stored.avgSessionMin)
    }

    @Test fun singboxServerConnectsAfterTheProbeAndCarriesTrafficThroughTheRelay() {
        CorePrograms.install(app)
        // Binding port 0 and closing at once yields a port that was free a moment ago. It becomes
        // the SOCKS port the core is configured with.
        val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        component.securePrefsProvider.get().socksPort = port
        // The "remote server": a loopback listener that echoes every connection.
        val remote = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            while (true) {
                // accept throws once remote is closed at the end of the test, which ends this
                // loop. Each connection gets its own daemon thread that echoes one byte at a time.
                val s = runCatching { remote.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { s.use { runCatching { it.getInputStream().copyTo(it.getOutputStream(), 1) } } }
            }
        }
        // The VLESS server points at the echo listener, so traffic that leaves the core reaches
        // it.
        val controller = connect(insert(vlessServer.copy(port = remote.localPort)))
        waitFor("CONNECTED") { manager.currentState() == VpnState.CONNECTED }

        val service = controller.get()
        // Kept so that the same process can be checked for exit after the disconnect.
        val core = service.coreProcess!!
        // A fresh install listens for the LAN and sniffs, as the settings screens show.
        val inbound = JSONObject(File(app.filesDir, "singbox_config.json").readText()).getJSONArray("inbounds").getJSONObject(0)
        assertEquals(listOf(port, "0.0.0.0", true), listOf(inbound.getInt("listen_port"), inbound.getString("listen"), inbound.getBoolean("sniff")))
        assertTrue(core.isAlive && service.tun2socksProcess!!.isAlive)
        Socket("127.0.0.1", port).use { socks ->
            val input = DataInputStream(socks.getInputStream())
            // The whole client handshake is written in one piece before any reply arrives. After
            // the 12 reply bytes, the socket carries plain data, and "ping" coming back shows the
            // path through the core to the echo listener.
            socks.getOutputStream().write(byteArrayOf(5, 1, 0, 5, 1, 0, 1, 93, 184.toByte(), 216.toByte(), 34, 0, 80))
            val replies = ByteArray(12).also { input.readFully(it) }
            assertEquals(listOf<Byte>(5, 0, 5, 0), listOf(replies[0], replies[1], replies[2], replies[3]))
            socks.getOutputStream().write("ping".toByteArray())
            assertEquals("ping", String(ByteArray(4).also { input.readFully(it) }))
        }
        // A lastActivity above 0 shows that the probe traffic passed through the protected relay.
        assertTrue(service.singboxRelay!!.lastActivity.get() > 0L)
        disconnect(controller)
        remote.close()
        // The stand-in core logged the probe's CONNECT; its output is in singbox_debug.log once it exits.
        waitFor("core log") { File(app.filesDir, "singbox_debug.log").readText().contains("inbound/socks: inbound connection") }
        // Together with the log wait, this confirms that disconnect stopped the core rather than
        // leaving it running.
        waitFor("core exit") { !core.isAlive }
    }

    @Test fun tunnelSwitchesReachTheSingboxAndXrayConfigsAndTheCoreMemoryLimit() {
        CorePrograms.install(app)
        val securePrefs = component.securePrefsProvider.get()
        // A port free a moment ago becomes the SOCKS port for both runs below.
        securePrefs.socksPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // Route-only is switched off, and fake DNS, the ru bypass, ad blocking and a 60 MB core
        // memory limit are all set before the first run. commit() writes synchronously, so the
        // values are stored before the connect.
        securePrefs.prefs.edit().putBoolean("route_only", false).putBoolean("fake_dns_enabled", true).putBoolean("ru_bypass", true)
            .putBoolean("ad_block", true).putInt("memory_limit_mb", 60).commit()
        // With Security.TLS the outbound is expected to carry a tls object, where the fragment
        // switch shows up.
        val server = insert(vlessServer.copy(security = Security.TLS))
        fun run(config: String): Pair<JSONObject, String> {
            val controller = connect(server)
            waitFor("CONNECTED") { manager.currentState() == VpnState.CONNECTED }
            // The core is a real host process, so its environment is read from /proc by its pid
            // while it still runs, before disconnect stops it.
            val environ = File("/proc/${controller.get().coreProcess!!.pid()}/environ").readText()
            disconnect(controller)
            // The config file is read after the disconnect; it keeps the values this run wrote.
            return JSONObject(File(app.filesDir, config).readText()) to environ
        }
        // Walks a JSON path in which Int steps index arrays and all other steps are object keys.
        // For example, at("dns", "rules", 0, "server") reads dns.rules[0].server.
        fun JSONObject.at(vararg path: Any): Any = path.fold<Any, Any>(this) { v, k -> if (k is Int) (v as JSONArray).get(k) else (v as JSONObject).get(k as String) }

        val (singbox, singboxEnv) = run("singbox_config.json")
        assertEquals(true, singbox.at("outbounds", 0, "tls", "fragment"))
        assertEquals(true, singbox.at("inbounds", 0, "sniff_override_destination"))
        assertEquals("fakeip", singbox.at("dns", "rules", 0, "server"))
        assertEquals("hijack-dns", singbox.at("route", "rules", 0, "action"))
        assertEquals("[\"ru\",\"su\",\"xn--p1ai\"]", singbox.at("route", "rules", 1, "domain_suffix").toString())
        // Entries in environ are separated by NUL. memory_limit_mb 60 is expected to reach the
        // core as GOMEMLIMIT=60MiB.
        assertTrue(singboxEnv.split('\u0000').contains("GOMEMLIMIT=60MiB"))

        // The switches from the first run stay set. use_xray_tun moves the second run to
        // xray_config.json, and memory_unlimited is expected to leave GOMEMLIMIT out of the
        // environment.
        securePrefs.prefs.edit().putBoolean("use_xray_tun", true).putBoolean("memory_unlimited", true).commit()
        val (xray, xrayEnv) = run("xray_config.json")
        assertEquals("fragment", xray.at("outbounds", 0, "streamSettings", "sockopt", "dialerProxy"))
        assertEquals("tlshello", xray.at("outbounds", 2, "settings", "fragment", "packets"))
        // route_only false in the prefs is expected to reach xray as sniffing.routeOnly false.
        assertEquals(false, xray.at("inbounds", 0, "sniffing", "routeOnly"))
        assertEquals(listOf("fakedns", "fakedns"), listOf(xray.at("dns", "servers", 0), xray.at("inbounds", 0, "sniffing", "destOverride", 2)))
        // The first two routing rules are expected to send traffic to dns-out and then to direct,
        // in that order.
        assertEquals(listOf("dns-out", "direct"), (0..1).map { xray.at("routing", "rules", it, "outboundTag") })
        assertTrue("GOMEMLIMIT=" !in xrayEnv)
    }

    @Test fun appProxyOnlyModeTunnelsTheChosenAppsAloneAndHandsTheKernelNoBypassList() {
        val notes = "org.example.notes"
        // Installing the package makes it known to the package manager, so it can appear in the
        // builder's app lists.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = notes
            applicationInfo = ApplicationInfo().apply { packageName = notes }
        })
        val prefs = component.securePrefsProvider.get().prefs
        prefs.edit().putBoolean("app_proxy", true).putStringSet("bypass_apps", setOf(notes)).commit()
        // kernelHandle is private. Reflection reads it so that CynotiaKernel.status can report the
        // kernel's own count of bypassed apps.
        val handleField = CynotiaCoreService::class.java.getDeclaredField("kernelHandle").apply { isAccessible = true }
        // mode -> allowed apps, disallowed apps, the kernel's bypass count
        for ((mode, expected) in listOf("only" to listOf(listOf(notes), null, 0), "bypass" to listOf(null, listOf(notes), 1))) {
            // Both rounds use the same bypass_apps set and only app_proxy_mode changes. Each round
            // connects to a freshly inserted server, and mode doubles as the assertion message.
            prefs.edit().putString("app_proxy_mode", mode).commit()
            val controller = connect(insert(kernelServer))
            waitFor("CONNECTED") { manager.currentState() == VpnState.CONNECTED }
            // These are the VpnService.Builder settings as ShadowVpnServiceBuilder recorded them
            // for this connect.
            val config = ShadowVpnServiceBuilder.config!!
            val bypassCount = JSONObject(CynotiaKernel.status(handleField.getLong(controller.get()))).getInt("bypassApps")
            assertEquals(mode, expected, listOf(config.allowedApplications, config.disallowedApplications, bypassCount))
            disconnect(controller)
        }
    }

    @Test fun noConnectedWithinTheWatchdogEndsInErrorAndRecordsAFailure() {
        CorePrograms.install(app)
        // A 300 ms watchdog lets the test reach the timeout quickly; tearDown restores 30 s.
        ConnectWatchdog.timeoutMs = 300L
        // A listener that never answers holds the SOCKS port: the core cannot serve it, the probe hangs.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { silent ->
            component.securePrefsProvider.get().socksPort = silent.localPort
            val server = insert(vlessServer)
            // The listener stays open until use ends, after the assertions.
            connect(server)
            waitFor("ERROR") { manager.currentState() == VpnState.ERROR }
            // The expected message is fixed text that names 30 s even though the watchdog here is
            // set to 300 ms.
            assertEquals("Таймаут подключения (сервер не ответил за 30с)", manager.stats.value.lastError)
            // failCount rises to 1 asynchronously, hence the wait.
            waitFor("failure") { runBlocking { dao.getById(server.id)!!.failCount } == 1 }
        }
    }

    @Test fun aRelayStoppedWhileItBindsLeavesThePortFree() {
        val loopback = InetAddress.getByName("127.0.0.1")
        // A port free a moment ago, shared by the relays of all 200 rounds.
        val port = ServerSocket(0, 1, loopback).use { it.localPort }
        repeat(200) { round ->
            val relay = SingboxProtectedRelay(object : VpnService() {}, "127.0.0.1", 443, port, loopback) { null }
            relay.start(CoroutineScope(Dispatchers.IO))
            // stop() comes at another moment of the start each round, some of them inside the bind
            val until = System.nanoTime() + (round % 40) * 5_000L
            while (System.nanoTime() < until) Thread.onSpinWait()
            relay.stop()
            // Up to 50 tries to bind the port, sleeping 10 ms after each failure (about half a
            // second), allow for a close that completes shortly after stop() returns. Any one
            // success shows the relay let go of the port.
            val free = (1..50).any { runCatching { ServerSocket(port, 1, loopback).close() }.onFailure { Thread.sleep(10) }.isSuccess }
            assertTrue("round $round: the stopped relay kept the port", free)
        }
    }

    @Test fun revokeCleansUp() {
        val controller = connect(insert(kernelServer))
        waitFor("CONNECTED") { manager.currentState() == VpnState.CONNECTED }
        val service = controller.get()
        // onRevoke is called directly, as the system calls it when the VPN permission is taken
        // away.
        service.onRevoke()
        waitFor("IDLE") { manager.currentState() == VpnState.IDLE }
        assertTrue(service.isRevoked)
        // The service is expected both to stop itself and to leave the foreground.
        waitFor("stopped") { shadowOf(service).isStoppedBySelf && shadowOf(service).isForegroundStopped }
        // The service's own network callback is gone (WorkManager may hold one of its own).
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .none { it.javaClass.name.startsWith(CynotiaCoreService::class.java.name) })
    }
}
