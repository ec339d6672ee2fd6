/*
 * Creates a widget through the shadow AppWidgetManager and inflates its current view again after
 * each notifyStateChanged call. That call must push fresh RemoteViews for the state set just
 * before it. The asserts follow it with no looper idling, so the update is applied within the
 * call.
 */
package com.cynotia.vpn.ui.widget

import android.appwidget.AppWidgetManager
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.test.core.app.ApplicationProvider
import com.cynotia.vpn.R
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.vpn.CynotiaCoreService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A placed widget redrawn by the service's state notifier, as the launcher would show its RemoteViews. */
@RunWith(RobolectricTestRunner::class)
class VpnWidgetProviderTest {
    @Test fun placedWidgetShowsEachNewState() {
        val app = ApplicationProvider.getApplicationContext<TestApp>()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        CynotiaCoreService.state = VpnState.IDLE
        val id = widgets.createWidget(VpnWidgetProvider::class.java, R.layout.widget_vpn)
        assertEquals("Выключен", widgets.getViewFor(id).findViewById<TextView>(R.id.widget_status).text)

        CynotiaCoreService.state = VpnState.CONNECTING
        CynotiaCoreService.notifyStateChanged(app)
        // CONNECTING shows flipper child 1. CONNECTED brings back child 0 with its status text and
        // text colour.
        assertEquals(1, widgets.getViewFor(id).findViewById<ViewFlipper>(R.id.widget_flipper).displayedChild)

        CynotiaCoreService.state = VpnState.CONNECTED
        CynotiaCoreService.notifyStateChanged(app)
        val view = widgets.getViewFor(id)
        assertEquals(0, view.findViewById<ViewFlipper>(R.id.widget_flipper).displayedChild)
        assertEquals("Включён", view.findViewById<TextView>(R.id.widget_status).text)
        assertEquals(0xFF3B82F6.toInt(), view.findViewById<TextView>(R.id.widget_status).currentTextColor)
    }
}
