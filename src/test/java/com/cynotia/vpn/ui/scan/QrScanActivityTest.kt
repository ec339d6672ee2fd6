/*
 * Checks that a QR code read by the scanner activity reaches both PendingLinkHolder.pendingLink
 * and the activity result. ShadowBarcodeView replaces the camera view and keeps the callback the
 * activity registers. instrumentedPackages lets Robolectric shadow the barcodescanner classes. The
 * test fires that callback by hand with a ZXing QR_CODE result and then reads the holder and the
 * finished result.
 */
package com.cynotia.vpn.ui.scan

import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.cynotia.vpn.R
import com.cynotia.vpn.stubs.ShadowBarcodeView
import com.cynotia.vpn.stubs.ShadowDisplayContext
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import unnamed.PendingLinkHolder

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDisplayContext::class, ShadowBarcodeView::class], instrumentedPackages = ["com.journeyapps.barcodescanner"])
class QrScanActivityTest {
    @Test fun scannedLinkReachesTheImportQueueAndTheResult() {
        // Granted up front so the activity's camera permission check passes without a prompt.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        // The holder's value outlives a single test, so it is cleared first and only this scan can
        // satisfy the assert.
        PendingLinkHolder.pendingLink.value = null
        val link = "vless://id@example.org:443?security=tls#QR"
        val scenario = ActivityScenario.launchActivityForResult(QrScanActivity::class.java)
        scenario.onActivity { activity ->
            val camera = Shadow.extract<ShadowBarcodeView>(activity.findViewById<BarcodeView>(R.id.barcode_view))
            // The decoded text carries a leading space and a trailing newline, while every assert
            // expects the bare link, so the activity trims the text before storing and returning
            // it.
            camera.callback!!.barcodeResult(BarcodeResult(Result(" $link\n", null, null, BarcodeFormat.QR_CODE), null))
        }
        assertEquals(link, PendingLinkHolder.pendingLink.value)
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals(link, scenario.result.resultData.getStringExtra(QrScanActivity.RESULT_KEY))
    }
}
