/*
 * Quick Settings tile whose drawing and tap handling both read the static CynotiaCoreService.state
 * at the moment of the call. updateTile maps that state to the tile's active/inactive state and a
 * status text, and onStartListening calls it right after registering the state-changed receiver.
 * onClick either sends the toggle broadcast to this package or, when VPN consent is still missing,
 * collapses the panel and opens MainActivity. The receiver stays registered only between
 * onStartListening and onStopListening.
 */
package com.cynotia.vpn.ui.tile;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.cynotia.vpn.MainActivity;
import com.cynotia.vpn.model.VpnState;
import com.cynotia.vpn.vpn.CynotiaCoreService;

import unnamed.TileStateReceiver;

/**
 * Плитка в панели быстрых настроек Android. Показывает текущее состояние VPN
 * и по тапу — подключает или отключает VPN.
 *
 * Обновляется через BroadcastReceiver на "com.cynotia.vpn.STATE_CHANGED".
 *
 * Логика тапа:
 *  - IDLE / ERROR   → подключить VPN (через MainActivity, если нужно разрешение VPN)
 *  - CONNECTED / CONNECTING → отключить VPN через broadcast
 *  - DISCONNECTING  → ничего не делаем
 */
public final class VpnQsTileService extends TileService {

    /**
     * One receiver instance for the service's life, so onStopListening unregisters the same object
     * that was registered.
     */
    private final TileStateReceiver stateReceiver = new TileStateReceiver(this);

    private final void setTileStatus(Tile tile, String status) {
        // API 29 added the tile subtitle; older versions show the status in the label behind a
        // fixed prefix, e.g. a CONNECTED tile reads the prefix, " · " and then "Подключён".
        if (Build.VERSION.SDK_INT >= 29) {
            tile.setSubtitle((CharSequence)status);
        } else {
            tile.setLabel((CharSequence)("CynotiaVPN · " + status));
        }
    }

    public final void updateTile() {
        Tile qsTile = this.getQsTile();
        // getQsTile can be null when no tile is bound, and then nothing is drawn.
        if (qsTile == null) {
            return;
        }
        
        // Read fresh on every call, so the tile shows the state at the time of the call.
        VpnState s = CynotiaCoreService.state;
        switch (s) {
            case CONNECTED: {
                qsTile.setState(android.service.quicksettings.Tile.STATE_ACTIVE);
                this.setTileStatus(qsTile, "Подключён");
                break;
            }
            case CONNECTING: {
                // Only CONNECTED lights the tile; transitional states are drawn inactive with
                // their own text.
                qsTile.setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                this.setTileStatus(qsTile, "Подключение…");
                break;
            }
            case DISCONNECTING: {
                qsTile.setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                this.setTileStatus(qsTile, "Отключение…");
                break;
            }
            case IDLE:
            case ERROR:
            // Any state not listed above also falls here and is drawn as disconnected.
            default: {
                qsTile.setState(android.service.quicksettings.Tile.STATE_INACTIVE);
                this.setTileStatus(qsTile, "Отключён");
                break;
            }
        }

        // Changes made to the Tile object are not shown until this call pushes them.
        qsTile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        
        VpnState s = CynotiaCoreService.state;
        switch (s) {
            case CONNECTED:
            case CONNECTING: {
                // Connecting and connected taps both send the same toggle; setPackage limits
                // delivery to this app.
                Intent intent = new Intent("com.cynotia.vpn.TOGGLE_VPN").setPackage(this.getPackageName());
                this.sendBroadcast(intent);
                break;
            }
            case IDLE:
            case ERROR: {
                // Returns null once the user has granted VPN consent; otherwise it returns the
                // consent intent, which has to run from an activity, so the tap is routed to
                // MainActivity.
                Intent prepareIntent = VpnService.prepare((Context)this);
                
                if (prepareIntent == null) {
                    Intent toggleIntent = new Intent("com.cynotia.vpn.TOGGLE_VPN").setPackage(this.getPackageName());
                    this.sendBroadcast(toggleIntent);
                } else {
                    Intent activityIntent = new Intent((Context)this, MainActivity.class);
                    activityIntent.setAction("com.cynotia.vpn.WIDGET_TOGGLE");
                    // NEW_TASK is needed to start an activity from a service context, and
                    // SINGLE_TOP reuses MainActivity if it is already on top.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                    // From API 34 the tile uses the PendingIntent overload; request code 0 with
                    // UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
                    if (Build.VERSION.SDK_INT >= 34) {
                        // Android 14+
                        PendingIntent pi = PendingIntent.getActivity(
                            this,
                            0,
                            activityIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                        );
                        startActivityAndCollapse(pi);
                    } else {
                        startActivityAndCollapse(activityIntent);
                    }
                }
                break;
            }
            // Taps during disconnection are ignored until the state settles.
            case DISCONNECTING:
            default:
                break;
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        IntentFilter intentFilter = new IntentFilter("com.cynotia.vpn.STATE_CHANGED");
        
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering this
        // action; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver((BroadcastReceiver)this.stateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver((BroadcastReceiver)this.stateReceiver, intentFilter);
        }
        // Draws the tile right away, so it is correct even if no broadcast arrives while it is
        // visible.
        this.updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it makes an unmatched stop harmless.
        try {
            this.unregisterReceiver((BroadcastReceiver)this.stateReceiver);
        }
        catch (Exception ignored) {}
    }
}
