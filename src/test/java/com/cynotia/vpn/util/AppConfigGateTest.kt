/*
 * Runs AppConfigGate against a BackendStub server through a real Retrofit and OkHttp stack. setUp
 * builds a themed activity, SecurePrefs, a client with RetryInterceptor and AuthInterceptor, and
 * an AuthRepository on the stub's apiUrl. Each test sets stub.appConfig, runs the gate and
 * inspects the sheet it shows as a dialog. The last test calls openLinkSafely directly. tearDown
 * cancels the scope so pending gate coroutines stop, then closes the stub.
 */
package com.cynotia.vpn.util

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.BackendStub
import com.cynotia.vpn.R
import com.cynotia.vpn.network.AppConfigResponse
import com.cynotia.vpn.network.AuthApiService
import com.cynotia.vpn.network.MaintenanceInfo
import com.cynotia.vpn.network.UpdateInfo
import com.cynotia.vpn.repository.AuthRepository
import com.google.gson.Gson
import keystore.AndroidKeyStoreStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AuthInterceptor
import unnamed.RetryInterceptor
import unnamed.SecurePrefs

/** The start-up config gate against the backend stand-in: maintenance, a too-old version, and the safe-link check. */
@RunWith(RobolectricTestRunner::class)
class AppConfigGateTest {
    private val stub = BackendStub()
    /**
     * Main.immediate runs launched coroutines on the main thread. The gate's results are therefore
     * delivered through the main looper, which the wait loop idles.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)
    private lateinit var activity: AppCompatActivity
    private lateinit var prefs: SecurePrefs
    private lateinit var repo: AuthRepository

    @Before fun setUp() {
        AndroidKeyStoreStub.install()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_CynotiaVPN)
        activity = controller.setup().get()
        prefs = SecurePrefs(activity)
        // OkHttp runs application interceptors in the order they are added, so RetryInterceptor
        // wraps the AuthInterceptor step.
        val client = OkHttpClient.Builder().addInterceptor(RetryInterceptor(1)).addInterceptor(AuthInterceptor(prefs)).build()
        val retrofit = Retrofit.Builder().baseUrl(stub.apiUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build()
        repo = AuthRepository(retrofit.create(AuthApiService::class.java), prefs, Gson())
    }

    @After fun tearDown() { scope.cancel(); stub.close() }

    /** Runs the gate and waits (the request goes out on Dispatchers.IO) until it opens its sheet. */
    private fun checkAndAwaitDialog(): android.app.Dialog {
        AppConfigGate.checkAppConfig(activity, repo, prefs, scope)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the looper and sleeping 20 ms each round. If no dialog
        // appeared, the !! on return fails the test.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return ShadowDialog.getLatestDialog()!!
    }

    private fun android.app.Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun maintenanceShowsABlockingDialogWhoseButtonClosesTheApp() {
        stub.appConfig = AppConfigResponse(maintenance = MaintenanceInfo("Обновляем серверы"))
        val dialog = checkAndAwaitDialog()
        assertEquals("Ведутся работы", dialog.text(R.id.dlg_title))
        assertEquals("Обновляем серверы", dialog.text(R.id.dlg_message))
        // The dialog cannot be cancelled, so back does not dismiss it. Its positive button
        // finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<android.view.View>(R.id.dlg_btn_pos).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun versionBelowMinimumAsksForTheUpdateAndOpensItsLink() {
        // The manifest's versionCode (110, version 1.1.0) is below the minimum.
        stub.appConfig = AppConfigResponse(update = UpdateInfo(minVersion = 111, url = "https://vpn-app.example/get"))
        val dialog = checkAndAwaitDialog()
        assertEquals("Требуется обновление", dialog.text(R.id.dlg_title))
        assertEquals("ОБНОВЛЕНИЕ", dialog.text(R.id.dlg_eyebrow))
        dialog.findViewById<android.view.View>(R.id.dlg_btn_pos).performClick()
        // The positive button starts an ACTION_VIEW intent carrying the configured update URL.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://vpn-app.example/get", opened.dataString)
    }

    @Test fun linksToOtherHostsAreNotOpened() {
        // Three refused forms: a different host, plain http on the right host, and a URL whose
        // user-info part holds the right host before @ while the real host is another.
        for (url in listOf("https://evil.example/get", "http://vpn-app.example/get", "https://vpn-app.example@evil.example/")) {
            AppConfigGate.openLinkSafely(AppConfigGate.INSTANCE, activity, url)
            // The url is the assert message, so a failure names the case that started an activity.
            assertNull(url, shadowOf(activity).nextStartedActivity)
        }
        // Refusing a link shows a toast.
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }
}
