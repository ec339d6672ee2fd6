package com.cynotia.vpn.stubs

import android.view.Display
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDisplay

/**
 * Stand-in for the screen an activity is shown on (Robolectric shadow, tests only). Under Robolectric
 * an AppCompat activity's context is not tied to a display, so `getDisplay()` throws where a device
 * returns the activity's screen; every context here gets the emulated default display instead. Use with
 * `@Config(shadows = [ShadowDisplayContext::class])`.
 */
@Implements(className = "android.app.ContextImpl")
class ShadowDisplayContext : ShadowContextImpl() {
    @Implementation
    protected fun getDisplay(): Display = ShadowDisplay.getDefaultDisplay()
}
