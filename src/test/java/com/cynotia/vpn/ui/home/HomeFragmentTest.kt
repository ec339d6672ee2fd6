/*
 * Drives the Home tab through a launched MainActivity under Robolectric. A system property points
 * the app at a BackendStub, and an account is registered before each test. Tests seed a
 * subscription and its servers straight into the DAOs, launch, and then poll with waitFor, which
 * idles the main looper between checks until a view or database condition holds. Queued links,
 * deep-link intents and scanned QR results reach Home, and the dialogs they raise are driven by
 * finding a view by its exact text. tearDown closes the scenario before it resets the shared
 * service state and closes the backend.
 */
package com.cynotia.vpn.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.cynotia.vpn.MainActivity
import com.cynotia.vpn.R
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.repository.SubscriptionRepository
import com.cynotia.vpn.stubs.ShadowBarcodeView
import com.cynotia.vpn.stubs.ShadowDisplayContext
import com.cynotia.vpn.ui.scan.QrScanActivity
import com.cynotia.vpn.ui.servers.ServersViewModel
import com.cynotia.vpn.ui.subscription.AddSubscriptionDialog
import com.cynotia.vpn.vpn.CynotiaCoreService
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import unnamed.AutoLearn
import unnamed.CountryCodes
import unnamed.CynotiaListItem
import unnamed.PendingLinkHolder

/** The Home tab through MainActivity, on the app's own component and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplayContext::class])
class HomeFragmentTest {
    /**
     * The Robolectric application; component is a getter, so each use reads app.component as it
     * stands at that moment.
     */
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    private val component get() = app.component
    /**
     * JUnit builds a new instance for every test, so each test gets its own backend, which
     * tearDown closes.
     */
    private val backend = BackendStub()
    /**
     * The flags written here before launch steer startup: onboarding_shown true skips onboarding,
     * as finishingOnboardingWithAStoredTokenLandsOnHome shows by setting it false.
     */
    private val prefs = app.getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE)
    private lateinit var activity: MainActivity
    /**
     * Nullable so tearDown only closes a scenario when the test launched one; the auto-select
     * view-model test never does.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before fun setUp() {
        // Set before anything is launched, so the base URL is already in place when the app first
        // reads this property.
        System.setProperty("cynotia.api.base", backend.apiUrl.toString())
        // PendingLinkHolder is app-wide and outlives a test, so both queues are emptied to keep a
        // link left by an earlier test from reaching this test's Home.
        PendingLinkHolder.pendingLink.value = null
        PendingLinkHolder.pendingSubscription.value = null
        // With a null prepare result, VpnService.prepare reports that consent is already given, so
        // connecting does not detour through the consent screen.
        ShadowVpnService.setPrepareResult(null)
        // commit writes synchronously, so the flags are stored before the activity starts.
        prefs.edit().putBoolean("onboarding_shown", true).putBoolean("auto_select_mode", false).commit()
        // Blocks until registration ends; getOrThrow fails setup outright if the backend refused
        // it.
        runBlocking { component.authRepositoryProvider.get().register("kim@mail.example", "secret1", null).getOrThrow() }
    }

    @After fun tearDown() {
        // Ends the activity, and with it Home's collectors of the app-wide link queues.
        scenario?.close()
        // The service state is static, so a state published by the connect test is reset here
        // before the next test launches.
        CynotiaCoreService.setState(VpnState.IDLE)
        backend.close()
    }

    /**
     * Polls for up to 15 seconds of wall time. Each round idles the main looper so posted UI work
     * runs, then sleeps 10 ms so background database and network threads can move. A final idle
     * lets work posted by the last change finish. A condition that already holds skips the loop
     * and costs one idle.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Looked up afresh on every call, so it always reflects the current activity's nav host.
     */
    private fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun launch() {
        // onActivity runs on the main thread and returns after the block, so activity is set
        // before launch() returns.
        scenario = ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java)).onActivity { activity = it }
    }

    private fun launchHome(): HomeFragment {
        launch()
        waitFor("home") { host().navController.currentDestination?.id == R.id.homeFragment }
        // The nav host's primary navigation fragment is the one showing the current destination,
        // which the wait above made homeFragment.
        return host().childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search for the first TextView whose whole text equals the argument; the match is
     * exact, so "Добавить" does not match "Добавить сервер?".
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** Taps the item or button with this text in the dialog on top. */
    private fun tapInDialog(text: String) {
        // Both !! fail the test outright when no dialog is shown or no view in it carries the
        // text.
        ShadowDialog.getLatestDialog().window!!.decorView.find(text)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Inserts one subscription that expires 60 × 3,600,000 ms = 216,000,000 ms (60 hours) from
     * now, then the servers under its id. The servers come back with the generated ids.
     */
    private fun seed(vararg servers: Server): List<Server> = runBlocking {
        val subId = component.subscriptionDaoProvider.get().insert(Subscription(name = "Provider", url = "https://subs.provider.example/s",
            serverCount = servers.size, expiryTimestamp = System.currentTimeMillis() + 60 * 3_600_000L))
        val dao = component.serverDaoProvider.get()
        // The first copy links the server to the subscription; insert returns the new row id, and
        // the second copy carries it into the returned list.
        servers.map { it.copy(subscriptionId = subId).let { s -> s.copy(id = dao.insert(s)) } }
    }

    private fun server(name: String, port: Int = 443, selected: Boolean = false) =
        Server(name = name, address = "127.0.0.1", port = port, uuid = "0b5e3b3c-4a31-4f4e-9d57-0d0b7e1c6f1a", isSelected = selected)

    /**
     * Stats is opened inside the Home tab. The test then switches to Settings and back, to check
     * that the tab keeps its own back stack.
     */
    @Test fun bottomBarSwitchesTabsAndKeepsEachTabsBackStack() {
        launchHome()
        val nav = host().navController
        nav.navigate(R.id.statsFragment)
        waitFor("stats") { nav.currentDestination?.id == R.id.statsFragment }
        activity.findViewById<View>(R.id.nav_item_settings).performClick()
        waitFor("settings") { nav.currentDestination?.id == R.id.settingsFragment }
        activity.findViewById<View>(R.id.nav_item_home).performClick()
        // The Home tab comes back where it was left, on stats.
        waitFor("home tab") { nav.currentDestination?.id == R.id.statsFragment }
    }

    /**
     * Onboarding is turned back on, so launch stops on the onboarding screen until Skip is
     * pressed.
     */
    @Test fun finishingOnboardingWithAStoredTokenLandsOnHome() {
        prefs.edit().putBoolean("onboarding_shown", false).commit()
        launch()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.onboardingFragment, host().navController.currentDestination?.id)
        activity.findViewById<View>(R.id.btn_skip).performClick()
        waitFor("home") { host().navController.currentDestination?.id == R.id.homeFragment }
        assertEquals("Не подключено", text(host().requireView(), R.id.tv_status))
    }

    /**
     * One subscription row shows first. Tapping it expands the feed to three rows, the
     * subscription plus its two servers. Tapping the third row must select Amsterdam both on
     * screen and in the DAO.
     */
    @Test fun feedListsSubscriptionsOpensThemAndSelectsAServer() {
        seed(server("Germany 1"), server("🇳🇱 Amsterdam"))
        val home = launchHome()
        val feed = home.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        waitFor("subscription row") { feed.childCount == 1 }
        assertEquals("Provider", text(feed.getChildAt(0), R.id.tv_sub_name))
        waitFor("traffic card") { text(home.requireView(), R.id.tv_days_left) == "3 дня" } // the first subscription's summary

        feed.getChildAt(0).performClick()
        waitFor("servers") { feed.childCount == 3 }
        assertEquals("🇳🇱 Amsterdam", text(feed.getChildAt(2), R.id.tv_server_name))
        feed.getChildAt(2).performClick()
        waitFor("selection") { text(home.requireView(), R.id.tv_location_main) == "Нидерланды" }
        assertEquals("🇳🇱 Amsterdam", runBlocking { component.serverDaoProvider.get().getSelected()!!.name })
    }

    /**
     * Port 0 binds a free loopback port with a backlog of 50. The seeded server uses that port, so
     * the ping's connection has a real listener; use closes the socket once the test ends.
     */
    @Test fun subscriptionPingButtonPingsItsServers() {
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { listening ->
            val (s) = seed(server("Germany 1", listening.localPort))
            val feed = launchHome().requireView().findViewById<RecyclerView>(R.id.rv_feed)
            waitFor("subscription row") { feed.childCount == 1 }
            feed.getChildAt(0).findViewById<View>(R.id.btn_ping).performClick()
            // Re-reads the row until its stored ping is non-negative.
            waitFor("ping stored") { runBlocking { component.serverDaoProvider.get().getById(s.id)!!.ping } >= 0 }
        }
    }

    /**
     * The server is seeded as selected, so the connect button has a target once the location text
     * shows it.
     */
    @Test fun connectButtonStartsTheServiceAndFollowsItsState() {
        seed(server("Germany 1", selected = true))
        val view = launchHome().requireView()
        waitFor("location") { text(view, R.id.tv_location_main) == "Германия" }
        view.findViewById<View>(R.id.btn_connect).performClick()
        // peek leaves the intent queued; nextStartedService below then takes it off the queue.
        waitFor("connect intent") { shadowOf(app).peekNextStartedService() != null }
        val start = shadowOf(app).nextStartedService
        assertEquals(CynotiaCoreService.ACTION_CONNECT, start.action)
        assertEquals("Germany 1", (start.getSerializableExtra(CynotiaCoreService.EXTRA_SERVER) as Server).name)

        // What the service publishes as it comes up.
        CynotiaCoreService.setState(VpnState.CONNECTING)
        waitFor("connecting") { text(view, R.id.tv_status) == "Подключение…" }
        CynotiaCoreService.setState(VpnState.CONNECTED)
        waitFor("connected") { text(view, R.id.tv_status) == "Подключено" }
        assertEquals("Отключить", text(view, R.id.btn_connect))
    }

    /**
     * Shows that a queued subscription URL opens the add dialog prefilled and empties the queue. A
     * blank URL then brings up an error banner, and a real one stores the subscription fetched
     * from a local HTTPS server.
     */
    @Test fun queuedSubscriptionUrlOpensTheAddDialogWhichRefusesAnEmptyUrlAndStoresIt() {
        val host = "subs.provider.example"
        val cert = HeldCertificate.Builder().addSubjectAlternativeName(host).build()
        val web = MockWebServer().apply {
            // The certificate names the host, and the client below trusts only that certificate.
            // Its DNS sends every hostname to loopback, so a URL with the real host name reaches
            // this server.
            useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
            // The single queued response is one server link, plus a profile-title header that
            // becomes the stored subscription's name.
            enqueue(MockResponse().setBody("vless://0b5e3b3c-4a31-4f4e-9d57-0d0b7e1c6f1a@a.example:443?security=tls#A").setHeader("profile-title", "Added"))
            start(InetAddress.getLoopbackAddress(), 0)
        }
        val trust = HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build()
        val client = OkHttpClient.Builder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager)
            .dns(object : Dns {
                override fun lookup(hostname: String) = listOf(InetAddress.getLoopbackAddress())
            }).build()
        val home = launchHome()
        // The dialog's activity-scoped view model, on a repository whose client reaches the loopback server.
        val repo = SubscriptionRepository(component.subscriptionDaoProvider.get(), component.serverDaoProvider.get(), client,
            component.securePrefsProvider.get(), component.authApiServiceProvider.get())
        // ViewModelProvider on the activity registers a ServersViewModel built on this repository
        // in the activity's store, where the activity-scoped dialog looks one up.
        ViewModelProvider(activity, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ServersViewModel(component.serverRepositoryProvider.get(),
                repo, component.vpnManagerProvider.get(), component.securePrefsProvider.get()) as T
        })[ServersViewModel::class.java]

        val url = "https://$host:${web.port}/sub/token"
        // Home collects this queue, opens the dialog tagged add_subscription and then clears the
        // value, as the assertNull below checks.
        PendingLinkHolder.pendingSubscription.value = url
        waitFor("dialog") { home.childFragmentManager.findFragmentByTag("add_subscription") != null }
        val dialog = home.childFragmentManager.findFragmentByTag("add_subscription") as AddSubscriptionDialog
        val etUrl = dialog.requireView().findViewById<EditText>(R.id.et_url)
        assertEquals(url, etUrl.text.toString())
        assertNull(PendingLinkHolder.pendingSubscription.value)

        // Two spaces only; the dialog must refuse them and show its error banner instead of
        // fetching.
        etUrl.setText("  ")
        dialog.requireView().findViewById<View>(R.id.btn_add).performClick()
        waitFor("error banner") { dialog.requireView().rootView.find("Введите URL или ссылку") != null }

        etUrl.setText(url)
        dialog.requireView().findViewById<View>(R.id.btn_add).performClick()
        val feed = home.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        waitFor("stored subscription") { feed.childCount == 1 }
        assertEquals("Added", text(feed.getChildAt(0), R.id.tv_sub_name))
        // single() also fails if more than one subscription was stored.
        assertEquals(url, runBlocking { component.subscriptionDaoProvider.get().getAllOnce() }.single().url)
        web.shutdown()
    }

    /**
     * The link is queued before launch, so Home finds it on start, asks for confirmation and
     * clears the queue; tapping Добавить stores the server under its raw link.
     */
    @Test fun queuedServerLinkIsAddedOnceConfirmed() {
        val link = "vless://0b5e3b3c-4a31-4f4e-9d57-0d0b7e1c6f1a@b.example:443?security=tls#Imported"
        PendingLinkHolder.pendingLink.value = link
        launchHome()
        waitFor("confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(PendingLinkHolder.pendingLink.value)
        tapInDialog("Добавить")
        waitFor("stored server") { runBlocking { component.serverDaoProvider.get().getByRawLink(link) } != null }
    }

    @Test fun cynotiaImportDeepLinkStoresACynotiaServer() {
        val link = "cynotia://cy-uuid@cy.example.com:9000?transport=ws&psk=pskval&pubkey=PK#Cy"
        // URL_SAFE with NO_WRAP gives a single-line encoding with no '+' or '/', so it fits in one
        // path segment of the import URI.
        val encoded = Base64.encodeToString(link.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        scenario = ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("cynotia://import/$encoded"), app, MainActivity::class.java))
            .onActivity { activity = it }
        waitFor("confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNotNull(ShadowDialog.getLatestDialog().window!!.decorView.find("Добавить сервер?"))
        tapInDialog("Добавить")
        // The wait ends only when the server stored for this exact link has the CYNOTIA protocol.
        waitFor("stored server") { runBlocking { component.serverDaoProvider.get().getByRawLink(link) }?.protocol == Protocol.CYNOTIA }
    }

    @Test
    @Config(shadows = [ShadowDisplayContext::class, ShadowBarcodeView::class], instrumentedPackages = ["com.journeyapps.barcodescanner"])
    fun scannedQrLinkIsOfferedForImportOnce() {
        val link = "vless://0b5e3b3c-4a31-4f4e-9d57-0d0b7e1c6f1a@q.example:443?security=tls#QR"
        // Camera permission is granted beforehand, so tapping scan starts the scanner instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = launchHome()
        home.requireView().findViewById<View>(R.id.btn_scan_qr).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        // The scanner is built on its own from the captured intent, since startActivityForResult
        // under Robolectric only records the launch.
        val scanner = Robolectric.buildActivity(QrScanActivity::class.java, scan).setup().get()
        // Fires the decode callback the shadow captured, as a real QR decode would.
        Shadow.extract<ShadowBarcodeView>(scanner.findViewById<BarcodeView>(R.id.barcode_view)).callback!!
            .barcodeResult(BarcodeResult(Result(link, null, null, BarcodeFormat.QR_CODE), null))
        assertTrue(scanner.isFinishing)
        // Hands the scanner's result code and data back to MainActivity as the answer to the
        // recorded request.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        waitFor("confirmation") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // One more second of simulated time gives any second offer the chance to appear; exactly
        // one shown dialog may carry the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && it.window!!.decorView.find("Добавить сервер?") != null })
    }

    @Test fun deletingTheSelectedServersSubscriptionClearsTheSelection() {
        seed(server("Germany 1", selected = true))
        val home = launchHome()
        val view = home.requireView()
        val feed = view.findViewById<RecyclerView>(R.id.rv_feed)
        waitFor("subscription row") { feed.childCount == 1 && text(view, R.id.tv_location_main) == "Германия" }
        // btn_more opens a menu dialog; its Удалить item opens a second dialog whose Удалить
        // button confirms.
        feed.getChildAt(0).findViewById<View>(R.id.btn_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tapInDialog("Удалить")
        tapInDialog("Удалить") // the confirmation
        waitFor("cleared") { text(view, R.id.tv_location_main) == "Локация не выбрана" }
        // Counts the adapter's items, which also reflects rows not laid out.
        waitFor("empty feed") { feed.adapter!!.itemCount == 0 }
        assertNull(runBlocking { component.serverDaoProvider.get().getSelected() })
    }

    @Test fun countryKeywordsTellUkraineFromBritain() {
        // "Ukraine 1" must map to ua and "UK 2" to gb.
        assertEquals(listOf("ua", "gb"), listOf("Ukraine 1", "UK 2").map { CountryCodes.findCountryCode(it) })
    }

    @Test fun autoSelectOnTheAlreadySelectedFastestServerShowsAutoModeOn() {
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { listening ->
            seed(server("Germany 1", listening.localPort, selected = true))
            // Built directly, with no activity launched, so only the view model's flows and the
            // DAO take part.
            val vm = ServersViewModel(component.serverRepositoryProvider.get(), component.subscriptionRepositoryProvider.get(),
                component.vpnManagerProvider.get(), component.securePrefsProvider.get())
            // The auto-select row is expected first in the grouped feed; as? yields null while the
            // feed holds something else.
            fun autoRow() = vm.groupedFeed.value.firstOrNull() as? CynotiaListItem.AutoSelectItem
            waitFor("feed") { autoRow()?.server != null }
            assertEquals(false, autoRow()!!.active)
            val job = vm.autoSelect()
            // autoSelect returns its Job; after it completes, another 500 ms of simulated time
            // lets the feed refresh before active is read.
            waitFor("auto-select") { job.isCompleted }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(true, autoRow()!!.active)
        }
    }

    @Test fun autoSelectPicksTheBestScoredServer() {
        // Two reachable servers that refuse TLS at once; what auto-select has learned favours "B".
        val sockets = List(2) { ServerSocket(0, 50, InetAddress.getLoopbackAddress()) }
        // Each daemon thread accepts and closes connections at once until its socket is closed.
        // runCatching absorbs the exception accept throws when close interrupts it.
        sockets.forEach { s -> thread(isDaemon = true) { while (!s.isClosed) runCatching { s.accept().close() } } }
        val (a, b) = seed(server("A", sockets[0].localPort, selected = true), server("B", sockets[1].localPort))
        val now = System.currentTimeMillis()
        // A learned score of 0.0 for A and 1.0 for B, each with a count of 5 and a timestamp of
        // now, is stored as JSON under auto_learn_json before launch.
        prefs.edit().putString("auto_learn_json", AutoLearn.write(mapOf(
            AutoLearn.serverKey(a) to AutoLearn.Learned(0.0, 5, now), AutoLearn.serverKey(b) to AutoLearn.Learned(1.0, 5, now)))).commit()
        val view = launchHome().requireView()
        waitFor("location") { text(view, R.id.tv_location_main) == "Латвия" }

        view.findViewById<View>(R.id.ll_location).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheetList = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_countries)
        waitFor("sheet rows") { sheetList.childCount > 0 }
        // The first row of the location sheet is the auto-select entry.
        sheetList.getChildAt(0).performClick() // the auto-select row
        waitFor("auto pick") { runBlocking { component.serverDaoProvider.get().getSelected()?.name } == "B" }
        waitFor("auto mode shown") { text(view, R.id.tv_location_main) == "Автовыбор" }
        // Closing the sockets also ends the accept loops above; it runs only when every wait
        // succeeded.
        sockets.forEach { it.close() }
    }
}
