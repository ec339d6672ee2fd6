/*
 * Launches MainActivity under Robolectric against a local backend stub and checks the start
 * screen, how deep links are sorted into PendingLinkHolder's two queues, and that a connect link
 * is refused. setUp points the app at the stub through a system property and empties both queues,
 * which are static and would otherwise carry values from one test into the next.
 */
package com.cynotia.vpn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.TypedValue
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.cynotia.vpn.stubs.ShadowDisplayContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.PendingLinkHolder

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplayContext::class])
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    private val backend = BackendStub()

    @Before fun setUp() {
        System.setProperty("cynotia.api.base", backend.apiUrl.toString())
        PendingLinkHolder.pendingLink.value = null
        PendingLinkHolder.pendingSubscription.value = null
    }

    /**
     * Closes the stub after each test so none is left running.
     */
    @After fun tearDown() = backend.close()

    private fun launch(data: String? = null): MainActivity {
        val intent = Intent(app, MainActivity::class.java)
        if (data != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data))
        var activity: MainActivity? = null
        // onActivity runs on the main thread and returns once it has run, so activity is set
        // before the return.
        ActivityScenario.launch<MainActivity>(intent).onActivity { activity = it }
        return activity!!
    }

    @Test fun startsWithTheChosenThemeAndHidesTheBarOnOnboarding() {
        // commit rather than apply, so the theme is stored before the activity reads it at launch.
        app.getSharedPreferences("cynotia_prefs", Context.MODE_PRIVATE).edit().putString("theme", "green").commit()
        val activity = launch()
        val primary = TypedValue().also { activity.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(0xFF2ECC71.toInt(), primary.data)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // A fresh launch lands on onboarding, where the bottom bar is hidden.
        assertEquals(R.id.onboardingFragment, host.navController.currentDestination?.id)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_nav_container).visibility)
    }

    @Test fun deepLinksLandInTheirQueues() {
        val vless = "vless://id@example.org:443?security=tls#A"
        // Each launch overwrites pendingLink, so each assertion checks only the latest launch.
        launch(vless)
        assertEquals(vless, PendingLinkHolder.pendingLink.value)
        // URL-safe and without line breaks, so the encoded text fits as one path segment of the
        // import link.
        val encoded = Base64.encodeToString("trojan://pw@example.org:443".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        launch("cynotia://import/$encoded")
        assertEquals("trojan://pw@example.org:443", PendingLinkHolder.pendingLink.value)
        // The add link carries the link as raw text after the path, while the import link carries
        // it Base64-encoded.
        launch("cynotia://add/hy2://pw@example.org:443")
        assertEquals("hy2://pw@example.org:443", PendingLinkHolder.pendingLink.value)
        // The subscription URL is percent-encoded in a query parameter and must come out decoded.
        launch("cynotia://add-subscription?url=https%3A%2F%2Fsub.example.org%2Fs")
        assertEquals("https://sub.example.org/s", PendingLinkHolder.pendingSubscription.value)
    }

    @Test fun controlLinkIsRefused() {
        launch("cynotia://connect")
        // A refused link queues nothing and shows a toast instead.
        assertNull(PendingLinkHolder.pendingLink.value)
        assertEquals("Управление подключением по ссылке отключено в целях безопасности", ShadowToast.getTextOfLatestToast())
    }
}
