package com.cynotia.vpn.stubs

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Stand-in for the camera behind zxing's BarcodeView (Robolectric shadow, tests only). This machine has
 * no camera, so no frame is ever decoded: the view keeps the callback the app hands to decodeContinuous,
 * and a test passes it a decoded result the way the decoder thread would. Use with
 * `@Config(shadows = [ShadowBarcodeView::class], instrumentedPackages = ["com.journeyapps.barcodescanner"])`
 * and reach it through `Shadow.extract<ShadowBarcodeView>(view)`.
 */
@Implements(BarcodeView::class)
class ShadowBarcodeView : ShadowViewGroup() {
    var callback: BarcodeCallback? = null

    @Implementation
    fun decodeContinuous(callback: BarcodeCallback) {
        // zxing also sets continuous mode and starts its decoder thread; this only keeps the
        // callback.
        this.callback = callback
    }
}
