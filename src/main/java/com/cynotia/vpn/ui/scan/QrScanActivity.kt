/*
 * Scans one QR code with the camera and passes its trimmed text both to
 * PendingLinkHolder.pendingLink and back as the activity result. onCreate makes the window
 * edge-to-edge with the system bars hidden. It then either starts the scanner at once or asks for
 * CAMERA permission; a grant also leads to startScanner, and a denial shows a toast and finishes.
 * startScanner inflates the layout and sets up the BarcodeView, then wires the close button, the
 * torch button and the scan-line animation. The decode callback and onResume share
 * resultDelivered, so the camera is never resumed after the first result. torchOn lets onResume
 * restore the torch that onPause turned off.
 */
package com.cynotia.vpn.ui.scan

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.cynotia.vpn.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.Size
import com.journeyapps.barcodescanner.camera.CameraSettings

import dagger.hilt.android.AndroidEntryPoint

import unnamed.ComponentActivityBase
import unnamed.PendingLinkHolder

/**
 * QR scanner based on the ZXing BarcodeView with continuous autofocus.
 */
@AndroidEntryPoint
class QrScanActivity : ComponentActivityBase() {

    /**
     * RESULT_KEY names the result Intent extra that holds the scanned text; CAM_REQ ties the
     * permission request to its callback.
     */
    companion object {
        const val RESULT_KEY = "qr_result"
        private const val CAM_REQ = 100
    }

    /**
     * Null until startScanner runs, so the lifecycle methods use safe calls and do nothing to the
     * camera before permission is granted.
     */
    private var barcodeView: BarcodeView?  = null
    /**
     * The torch state the user chose, kept across pause so onResume can switch it back on.
     */
    private var torchOn                    = false
    private var scanLineAnimator: ObjectAnimator? = null

    /**
     * Set on the first non-empty decode and never reset.
     */
    private var resultDelivered = false

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor     = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
            // Status, navigation and caption bars
            hide(7)
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAM_REQ)
        } else {
            startScanner()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int, perms: Array<out String>, grants: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, perms, grants)
        // An empty grants array, as from a cancelled request, counts as a denial and finishes the
        // activity.
        if (requestCode == CAM_REQ && grants.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startScanner()
        } else {
            Toast.makeText(this, "Нужен доступ к камере", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    // ── Scanner ───────────────────────────────────────────────────────────────

    private fun startScanner() {
        // The layout is inflated only after permission, so a denied activity finishes without ever
        // showing it.
        setContentView(R.layout.activity_qr_scan)
        barcodeView = findViewById(R.id.barcode_view)

        barcodeView!!.apply {
            // Only QR_CODE is decoded; other barcode formats are ignored.
            setDecoderFactory(DefaultDecoderFactory(arrayListOf(BarcodeFormat.QR_CODE)))

            cameraSettings.apply {
                isAutoFocusEnabled = true
                focusMode = if (isContinuousFocusEnabled) {
                    CameraSettings.FocusMode.CONTINUOUS
                } else {
                    CameraSettings.FocusMode.AUTO
                }
                // Whatever the conditional above picked, these two assignments leave continuous
                // focus switched on.
                isContinuousFocusEnabled = true
                focusMode              = CameraSettings.FocusMode.CONTINUOUS
            }

            // Square framing rect, 70% of the screen width
            val frameSize = (resources.displayMetrics.widthPixels * 0.7).toInt()
            // For example, a 1080 px wide screen gives a 756 × 756 px framing rect.
            setFramingRectSize(Size(frameSize, frameSize))

            decodeContinuous(object : BarcodeCallback {
                override fun barcodeResult(result: BarcodeResult?) {
                    // A null result or null text stops here; surrounding whitespace is removed
                    // before the empty check.
                    val raw = result?.text?.trim() ?: return
                    if (raw.isEmpty()) return
                    if (resultDelivered) return     // debounce double-calls from ZXing

                    // The flag is set before pause() and finish(), so later callbacks return early and
                    // onResume never calls resume() again.
                    resultDelivered = true
                    pause()

                    // Hand the scanned text to Home's import confirmation (the queue deep links use)
                    PendingLinkHolder.pendingLink.value = raw
                    // The result Intent carries it too, under RESULT_KEY.
                    setResult(RESULT_OK, Intent().putExtra(RESULT_KEY, raw))
                    finish()
                }
                override fun possibleResultPoints(p: MutableList<ResultPoint>?) {}
            })

            // Starts the camera preview and decoding after the callback is registered.
            resume()
        }

        findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        // The safe call means a layout without a torch button just gets no toggle; the button dims
        // to 0.55 alpha while the torch is off.
        findViewById<ImageButton>(R.id.btn_torch)?.setOnClickListener {
            torchOn = !torchOn
            setTorch(torchOn)
            (it as ImageButton).alpha = if (torchOn) 1f else 0.55f
        }

        val frame = findViewById<FrameLayout>(R.id.fl_scan_frame)
        // Posting waits for layout, so frame.height is measured when the animation reads it.
        frame.post {
            startScanLineAnimation(frame)
        }
    }

    /**
     * If BarcodeView throws, the fallback sets torch mode on the first camera2 id. Failures there
     * are swallowed, so the real torch may not match torchOn.
     */
    private fun setTorch(on: Boolean) {
        try {
            barcodeView?.setTorch(on)
        } catch (_: Exception) {
            // Fallback for devices where BarcodeView torch toggling fails
            try {
                val cm = getSystemService(CAMERA_SERVICE) as android.hardware.camera2.CameraManager
                val id = cm.cameraIdList.firstOrNull() ?: return
                cm.setTorchMode(id, on)
            } catch (_: Exception) {}
        }
    }

    private fun startScanLineAnimation(frame: FrameLayout) {
        val line = frame.findViewById<View>(R.id.scan_line) ?: return
        // The travel distance is the frame height minus 8 px, but at least 100. An 800 px frame
        // moves 792 px; a 60 px frame still moves 100.
        val h    = (frame.height - 8).toFloat()
        ObjectAnimator.ofFloat(line, "translationY", 0f, if (h > 100f) h else 100f).apply {
            // Each sweep takes 1800 ms, then reverses, forever. The animator is kept so onDestroy
            // can cancel it.
            duration     = 1800L
            repeatCount  = ObjectAnimator.INFINITE
            repeatMode   = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }.also { scanLineAnimator = it }
    }

    override fun onResume() {
        super.onResume()
        // Skipped once a result is delivered, so the finishing activity does not call resume() again.
        if (!resultDelivered) barcodeView?.resume()
        // onPause switched the torch off; it comes back as the button still shows it.
        if (torchOn && !resultDelivered) setTorch(true)
    }

    override fun onPause() {
        super.onPause()
        // Turns the torch off without clearing torchOn, so onResume can restore it.
        if (torchOn) setTorch(false)
        barcodeView?.pause()
    }

    override fun onDestroy() {
        // Cancelling stops the infinite animation so it no longer drives the scan-line view.
        scanLineAnimator?.cancel()
        barcodeView?.pause()
        super.onDestroy()
    }
}
