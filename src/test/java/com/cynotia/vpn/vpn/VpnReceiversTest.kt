/*
 * Robolectric tests that send the toggle and boot broadcasts to the app's manifest receivers and
 * read the service or activity intents they cause from the shadow application's queues.
 * awaitStarted polls for these intents because the receivers finish their work off the main
 * thread. setUp resets the static service state to IDLE and clears the prepare result, so
 * VpnService.prepare reports consent as already given. The consent test instead sets a dialog
 * intent and follows it through MainActivity's activity-for-result.
 */
package com.cynotia.vpn.vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cynotia.vpn.MainActivity
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.stubs.ShadowDisplayContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

/**
 * The toggle and boot broadcasts delivered to the manifest receivers, and the consent path through MainActivity:
 * what they do shows as the service intents VpnManager starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplayContext::class])
class VpnReceiversTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    /**
     * The server is inserted into the application's own database when the test instance is built.
     * It is marked selected so the boot path has a server to pick.
     */
    private val server = Server(name = "s", address = "203.0.113.5", uuid = "0b5e3b3c-4a31-4f4e-9d57-0d0b7e1c6f1a", isSelected = true)
        .let { runBlocking { it.copy(id = app.component.serverDaoProvider.get().insert(it)) } }
    /**
     * setPackage limits the broadcast to this app's receivers.
     */
    private val toggle = Intent(VpnToggleReceiver.ACTION_TOGGLE).setPackage(app.packageName)

    @Before fun setUp() {
        CynotiaCoreService.state = VpnState.IDLE
        ShadowVpnService.setPrepareResult(null)
    }

    /** The receivers finish on the IO dispatcher: waits for what they start. */
    private fun <T> awaitStarted(next: () -> T?): T {
        // Polls for up to 10 s, idling the main looper on each pass. next() both checks for and
        // takes the started item, so the first one to appear is returned.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            next()?.let { return it }
            check(System.currentTimeMillis() < end) { "nothing started" }
            Thread.sleep(20)
        }
    }

    private fun awaitService() = awaitStarted { shadowOf(app).nextStartedService }

    private fun assertConnects(intent: Intent) {
        assertEquals(CynotiaCoreService.ACTION_CONNECT, intent.action)
        // Only the server id is compared, not the whole Server.
        @Suppress("DEPRECATION")
        assertEquals(server.id, (intent.getSerializableExtra(CynotiaCoreService.EXTRA_SERVER) as Server).id)
    }

    @Test fun toggleConnectsWhenIdleAndDisconnectsWhenConnected() {
        app.sendBroadcast(toggle)
        assertConnects(awaitService())
        // Setting the static state directly makes the next toggle choose disconnect.
        CynotiaCoreService.state = VpnState.CONNECTED
        app.sendBroadcast(toggle)
        assertEquals(CynotiaCoreService.ACTION_DISCONNECT, awaitService().action)
    }

    @Test fun toggleWithoutConsentOpensMainActivityWhichAsksForItThenConnects() {
        val consent = Intent("com.android.vpndialogs.ConfirmDialog")
        ShadowVpnService.setPrepareResult(consent)
        app.sendBroadcast(toggle)
        val open = awaitStarted { shadowOf(app).nextStartedActivity }
        assertEquals("com.cynotia.vpn.WIDGET_TOGGLE", open.action)

        lateinit var activity: MainActivity
        ActivityScenario.launch<MainActivity>(open).onActivity { activity = it }
        val asked = awaitStarted { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(consent.action, asked.intent.action)
        // RESULT_OK stands for the user accepting the VPN dialog, after which the connect intent
        // is expected.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        assertConnects(awaitService())
    }

    @Test fun bootConnectsTheSelectedServerOnlyWithAutoConnectBoot() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName)
        app.sendBroadcast(boot)
        // Without auto_connect_boot, nothing is expected in the started-service queue.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)

        // The flag goes into the plain cynotia_prefs file, and commit() writes it before the
        // second broadcast.
        app.getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE).edit().putBoolean("auto_connect_boot", true).commit()
        app.sendBroadcast(boot)
        assertConnects(awaitService())
    }
}
