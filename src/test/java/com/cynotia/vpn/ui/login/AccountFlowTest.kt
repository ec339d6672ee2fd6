/*
 * Drives sign-in, registration, the profile, the Pro purchase sheet and support chat through
 * MainActivity under Robolectric, with the API base pointed at a BackendStub. launch swaps the
 * Home destination for a plain Fragment, so flows that end on Home never build the real Home
 * screen. Tests then advance the paused main looper in steps of simulated time until a condition
 * holds. Backend helpers supply what the user would get from outside the app: email codes, bot
 * confirmations, support replies and expired sessions. Outcomes are checked through the nav
 * destination and the stored auth token.
 */
package com.cynotia.vpn.ui.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.cynotia.vpn.MainActivity
import com.cynotia.vpn.R
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.network.DeviceRegisterRequest
import com.cynotia.vpn.stubs.ShadowDisplayContext
import com.cynotia.vpn.ui.profile.ProPurchaseSheet
import com.cynotia.vpn.ui.profile.ProfileFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import java.time.Duration
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.AppFlows

/** Sign-in, register, profile, Pro purchase and support chat, driven through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplayContext::class])
class AccountFlowTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    private val backend = BackendStub()
    /**
     * A getter, so every read fetches securePrefs from the component as it stands.
     */
    private val prefs get() = app.component.securePrefsProvider.get()
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    @Before fun setUp() {
        // Set before any launch, so the base URL is in place when the app first reads this
        // property.
        System.setProperty("cynotia.api.base", backend.apiUrl.toString())
    }

    @After fun tearDown() = backend.close()

    private fun launch() {
        // The scenario is not kept; onActivity returns once the block has run, so activity is set
        // on the next line.
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java)).onActivity { activity = it }
        nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Home comes with its own screen; a plain fragment stands at its destination id here.
        val fragments = nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        // NavGraph.addDestination replaces the node that already has this id, so navigating to
        // homeFragment now creates a bare Fragment.
        nav.graph.addDestination(fragments.createDestination().apply { id = R.id.homeFragment; setClassName(Fragment::class.java.name) })
        settle()
    }

    /** Starts on the sign-in screen: onboarding already seen, no token. */
    private fun launchOnLogin() {
        // Only onboarding is marked seen; nothing registers first, so there is no token and
        // startup must stop on login.
        app.getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_shown", true).commit()
        launch()
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
    }

    private fun settle(ms: Long = 100) {
        // idleFor moves Robolectric's clock forward by ms and runs whatever falls due, so settle()
        // covers 100 ms of animations and delays. The short real sleep lets background threads
        // proceed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(5)
    }

    /**
     * Checks before each settle, so a condition already true costs nothing. The 10-second deadline
     * is wall time. step = 0 runs only work already due and never moves the clock.
     */
    private fun waitFor(what: String, step: Long = 100, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            settle(step)
        }
    }

    /**
     * The type is inferred at the call site; a view of another type fails with a
     * ClassCastException there.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun signedInOnProfile(email: String) {
        launchOnLogin()
        // Registration stores a token while the login screen is showing; the test then jumps
        // straight to the profile.
        runBlocking { app.component.authRepositoryProvider.get().register(email, "secret1", "Ann").getOrThrow() }
        nav.navigate(R.id.profileFragment)
        settle()
    }

    private fun confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dlg_btn_pos).performClick()
        settle()
    }

    /**
     * Collects the text of every TextView under root, depth-first.
     */
    private fun texts(root: View): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.text?.toString())

    @Test fun aFirstRunGoesThroughTheFivePagesToLoginAndASecondStartSkipsOnboarding() {
        launch()
        assertEquals(R.id.onboardingFragment, nav.currentDestination?.id)
        // "Принять", then "Далее" past the apps page with its drifting icon carousel, then the last page's button.
        repeat(5) { view<View>(R.id.btn_next).performClick(); settle(1_000) }
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        launch()
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        // A second launch opens login directly, with nothing behind it on the back stack.
        assertNull(nav.previousBackStackEntry)
    }

    @Test fun emailCodeSignsInAndAWrongCodeShowsTheError() {
        launchOnLogin()
        type(R.id.et_email, "ann@example.org")
        view<View>(R.id.btn_send_arrow).performClick()
        waitFor("the code step") { view<View>(R.id.layout_otp_step).visibility == View.VISIBLE }
        val code = backend.emailCode("ann@example.org")!!
        // Always types a wrong code: "111111" when the real code is "000000", otherwise "000000".
        type(R.id.et_otp_hidden, if (code == "000000") "111111" else "000000")
        waitFor("the error banner") { "Неверный код" in texts(activity.window.decorView) }
        settle(600) // the shake clears the cells
        type(R.id.et_otp_hidden, code)
        waitFor("home") { nav.currentDestination?.id == R.id.homeFragment }
        // Two more simulated seconds run the late animation steps, which must not navigate away
        // from Home.
        settle(2_000) // the success animation's late steps run after the sign-in screen is gone
        assertEquals(R.id.homeFragment, nav.currentDestination?.id)
        assertNotNull(prefs.getSecureString("auth_token"))
    }

    @Test fun codeStepFillsTheCellsOfARecreatedViewAndLeavingDuringTheSuccessAnimationIsSafe() {
        launchOnLogin()
        nav.navigate(R.id.registerFragment); settle()
        // Going to register and back makes the sign-in view anew, so code entry is checked on a
        // recreated view.
        nav.popBackStack(); settle() // the sign-in screen's view is made anew
        type(R.id.et_email, "ann@example.org")
        view<View>(R.id.btn_send_arrow).performClick()
        waitFor("the code step") { view<View>(R.id.layout_otp_step).visibility == View.VISIBLE }
        val code = backend.emailCode("ann@example.org")!!
        type(R.id.et_otp_hidden, code)
        // The first cell must show the first digit of the code typed into the hidden field.
        assertEquals(code.take(1), view<TextView>(R.id.otp_cell_0).text.toString())
        // Due work only, the clock held: the animation's later steps are still to come when the user leaves.
        waitFor("the success animation", step = 0) { view<View>(R.id.progress_bar_otp).visibility == View.GONE }
        nav.navigate(R.id.registerFragment)
        settle(2_000)
        assertEquals(R.id.registerFragment, nav.currentDestination?.id)
    }

    @Test fun googleButtonLaunchesTheSignInAndAnIdTokenSignsIn() {
        launchOnLogin()
        view<View>(R.id.btn_google).performClick()
        var signIn: Intent? = null
        waitFor("the sign-in activity") { signIn = shadowOf(activity).nextStartedActivityForResult?.intent; signIn != null }
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn!!.component?.className)
        // Google's side (a stand-in here): the picked account with its id token, a JWT naming the email.
        val payload = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"email\":\"g@example.org\"}".toByteArray())
        val account = GoogleSignInAccount.zaa(null, "h.$payload.s", "g@example.org", null, null, null, null, 0L, "g", emptySet<Scope>())
        // Answers the recorded sign-in request as the sign-in activity would, with the account in
        // the googleSignInAccount extra.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        waitFor("home") { nav.currentDestination?.id == R.id.homeFragment }
        assertNotNull(prefs.getSecureString("auth_token"))
    }

    @Test fun telegramSignInCompletesAfterTheBotConfirms() {
        launchOnLogin()
        view<View>(R.id.btn_telegram).performClick()
        waitFor("the bot dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val instruction = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dlg_message).text.toString()
        // The first six-digit run in the dialog's instructions is the code the backend waits on;
        // confirming it with an id and username must succeed.
        assertTrue(backend.confirmTelegram(Regex("\\d{6}").find(instruction)!!.value, 42, "ann_tg"))
        waitFor("home") { nav.currentDestination?.id == R.id.homeFragment }
        assertNotNull(prefs.getSecureString("auth_token"))
    }

    @Test fun registerReachesHome() {
        launchOnLogin()
        view<View>(R.id.tv_register).performClick()
        settle()
        assertEquals(R.id.registerFragment, nav.currentDestination?.id)
        type(R.id.et_email, "new@example.org")
        type(R.id.et_password, "secret1")
        view<View>(R.id.btn_register).performClick()
        waitFor("home") { nav.currentDestination?.id == R.id.homeFragment }
        assertTrue(prefs.getSecureString("auth_token")!!.isNotEmpty())
    }

    @Test fun profileListsTwoDevicesAndRevokingOneRemovesIt() {
        launchOnLogin()
        runBlocking {
            app.component.authRepositoryProvider.get().register("ann@example.org", "secret1", "Ann").getOrThrow()
            // A second device, registered under the same account, makes two rows on the profile.
            app.component.authApiServiceProvider.get().registerDevice(DeviceRegisterRequest("tablet-1", "Tablet", "android", "1.0", "14"))
        }
        nav.navigate(R.id.settingsFragment); settle()
        view<View>(R.id.row_profile).performClick() // the way in: Settings' profile row
        settle()
        val devices = view<ViewGroup>(R.id.ll_devices)
        waitFor("two devices") { devices.childCount == 2 }
        assertEquals("Ann", view<TextView>(R.id.tv_name).text.toString())
        // single() fails unless exactly one of the two rows mentions Tablet.
        val tablet = (0 until 2).map(devices::getChildAt).single { texts(it).contains("Tablet") }
        tablet.findViewById<View>(R.id.btn_revoke).performClick()
        confirmDialog()
        waitFor("one device") { devices.childCount == 1 }
        // The remaining row is the current device.
        assertTrue(texts(devices.getChildAt(0)).any { it.startsWith("Это устройство") })
    }

    @Test fun logoutReturnsToLoginAndClearsTheToken() {
        signedInOnProfile("ann@example.org")
        view<View>(R.id.btn_logout).performClick()
        confirmDialog()
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        assertNull(prefs.getSecureString("auth_token"))
    }

    @Test fun anExpiredSessionIsClearedAndReportedOnce() {
        signedInOnProfile("ann@example.org")
        // Every request made from here on hits an expired session.
        backend.expireSessions()
        val events = AtomicInteger()
        // Counts every UI event emitted while the three calls below run.
        val collector = CoroutineScope(Dispatchers.IO).launch { AppFlows.uiEvents.collect { events.incrementAndGet() } }
        val api = app.component.authApiServiceProvider.get()
        runBlocking(Dispatchers.IO) {
            // Three calls start at once, and all of them meet the expired session; exactly one
            // event must come of it, and the token must be gone.
            listOf(async { api.getAppKeys() }, async { api.getBilling() }, async { api.getSupport() }).awaitAll()
        }
        settle()
        // Cancelled after settle, so events emitted later are not counted.
        collector.cancel()
        assertEquals(1, events.get())
        assertNull(prefs.getSecureString("auth_token"))
    }

    @Test fun purchaseSheetReportsInsufficientFundsWhileUnpaid() {
        signedInOnProfile("ann@example.org")
        waitFor("the buy button") { view<View>(R.id.btn_buy_pro).visibility == View.VISIBLE }
        view<View>(R.id.btn_buy_pro).performClick()
        val profile = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as ProfileFragment
        waitFor("the sheet") { profile.childFragmentManager.findFragmentByTag(ProPurchaseSheet.TAG)?.view != null }
        val sheet = profile.childFragmentManager.findFragmentByTag(ProPurchaseSheet.TAG) as ProPurchaseSheet
        // Two tariffs load; choosing the first with an empty balance shows the shortfall and the
        // top-up options.
        waitFor("the tariffs") { sheet.binding.llTariffs.childCount == 2 }
        sheet.binding.llTariffs.getChildAt(0).performClick()
        waitFor("the outcome") { sheet.binding.tvStatus.visibility == View.VISIBLE }
        assertEquals("Недостаточно средств: нужно 199.00 ₽, на балансе 0.00 ₽", sheet.binding.tvStatus.text.toString())
        assertEquals(2, sheet.binding.llTopup.childCount) // card and SBP; the stand-in has Stars off
    }

    @Test fun aSentSupportMessageAppearsInTheList() {
        signedInOnProfile("ann@example.org")
        backend.reply("ann@example.org", "Здравствуйте!")
        view<View>(R.id.row_support_chat).performClick()
        settle()
        assertEquals(R.id.supportFragment, nav.currentDestination?.id)
        val list = view<RecyclerView>(R.id.rv_messages)
        waitFor("the reply") { list.adapter!!.itemCount == 1 }
        // Opening the chat must mark the backend's replies read.
        waitFor("the replies marked read") { backend.unreadReplies("ann@example.org") == 0 } // markSupportRead follows the list
        type(R.id.et_message, "Не подключается")
        view<View>(R.id.btn_send).performClick()
        waitFor("the sent message") { list.adapter!!.itemCount == 2 }
        // RecyclerView creates child views only on layout, so measuring and laying it out at 1080
        // × 1920 gives texts() the sent message's row to find.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertTrue("Не подключается" in texts(list))
    }
}
