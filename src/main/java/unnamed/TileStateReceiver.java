/*
 * Relays each broadcast it receives to the quick-settings tile it was built with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynotia.vpn.ui.tile.VpnQsTileService;

/**
 * The quick-settings tile's receiver for com.cynotia.vpn.STATE_CHANGED, registered while the tile
 * listens: each state change redraws the tile.
 */
public final class TileStateReceiver extends BroadcastReceiver {
    private final VpnQsTileService tile;

    public TileStateReceiver(VpnQsTileService tile) {
        this.tile = tile;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read; every broadcast leads to the same full
        // redraw.
        tile.updateTile();
    }
}
