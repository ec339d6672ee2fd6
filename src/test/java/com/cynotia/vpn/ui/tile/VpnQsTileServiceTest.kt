/*
 * Starts VpnQsTileService with Robolectric and checks that its tile follows
 * CynotiaCoreService.state, both when listening begins and after notifyStateChanged announces a
 * change. The state is a shared static set just before each step. Idling the main looper delivers
 * the broadcast before the tile is read again. onStopListening closes the listening at the end.
 */
package com.cynotia.vpn.ui.tile

import android.os.Looper
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.vpn.CynotiaCoreService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VpnQsTileServiceTest {
    @Test fun listeningTileFollowsTheServiceStateBroadcast() {
        CynotiaCoreService.state = VpnState.IDLE
        val service = Robolectric.setupService(VpnQsTileService::class.java)
        service.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, service.qsTile.state)

        CynotiaCoreService.state = VpnState.CONNECTED
        CynotiaCoreService.notifyStateChanged(ApplicationProvider.getApplicationContext<TestApp>())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
        assertEquals("Подключён", service.qsTile.subtitle)
        service.onStopListening()
    }
}
