/*
 * Draws a home-screen widget as one round button whose background drawable follows the current VPN
 * state read from CynotiaCoreService.state, with the icon tinted opaque white in every state.
 * Companion.updateAll looks up every placed instance of this provider and rebuilds them through
 * onUpdate, which builds a fresh RemoteViews for each id. A tap on the root sends the TOGGLE_VPN
 * broadcast, limited to this app's package, under request code 1.
 */
package com.cynotia.vpn.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cynotia.vpn.R;
import com.cynotia.vpn.model.VpnState;
import com.cynotia.vpn.vpn.CynotiaCoreService;

/**
 * VPN-виджет — круглая кнопка, цвет которой зависит от состояния VPN.
 */
public final class VpnWidget2Provider extends AppWidgetProvider {

    /**
     * Static entry point so other code can refresh these widgets without waiting for a system
     * update broadcast.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final void updateAll(final Context context) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final int[] ids = mgr.getAppWidgetIds(
                    new ComponentName(context, VpnWidget2Provider.class));
            // With no placed instances there is nothing to refresh, so no provider is created.
            if (ids.length > 0) {
                // A throwaway provider is enough because onUpdate and buildViews keep no instance
                // state.
                final VpnWidget2Provider p = new VpnWidget2Provider();
                p.onUpdate(context, mgr, ids);
            }
        }
    }

    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {
        for (final int id : appWidgetIds) {
            // Each id gets its own RemoteViews, built from the state read at the moment of that
            // call.
            appWidgetManager.updateAppWidget(id, buildViews(context));
        }
    }

    private RemoteViews buildViews(final Context context) {
        final RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.widget2_vpn);

        // Фон круга под состояние
        final VpnState state = CynotiaCoreService.state;
        // CynotiaCoreService.state must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (state) {
            case CONNECTED:
                views.setInt(R.id.widget2_circle, "setBackgroundResource",
                        R.drawable.widget_circle_connected);
                views.setInt(R.id.widget2_icon, "setColorFilter", 0xFFFFFFFF);
                break;
            // Both transitional states share the same "connecting" circle.
            case CONNECTING:
            case DISCONNECTING:
                views.setInt(R.id.widget2_circle, "setBackgroundResource",
                        R.drawable.widget_circle_connecting);
                views.setInt(R.id.widget2_icon, "setColorFilter", 0xFFFFFFFF);
                break;
            case ERROR:
                views.setInt(R.id.widget2_circle, "setBackgroundResource",
                        R.drawable.widget_circle_error);
                views.setInt(R.id.widget2_icon, "setColorFilter", 0xFFFFFFFF);
                break;
            // Every state not named above lands here and gets the idle circle.
            default:
                views.setInt(R.id.widget2_circle, "setBackgroundResource",
                        R.drawable.widget_circle_idle);
                views.setInt(R.id.widget2_icon, "setColorFilter", 0xFFFFFFFF);
                break;
        }

        // Клик → broadcast toggle
        final Intent tap = new Intent("com.cynotia.vpn.TOGGLE_VPN")
                .setPackage(context.getPackageName());
        // FLAG_IMMUTABLE stops the launcher from changing the intent; FLAG_UPDATE_CURRENT reuses
        // an existing matching PendingIntent and refreshes its extras.
        final int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE;
        // Request code 1 keeps this PendingIntent apart from VpnWidgetProvider's, which uses 0;
        // both intents have the same action and package, so equal request codes would resolve to
        // one shared PendingIntent.
        views.setOnClickPendingIntent(R.id.widget2_root,
                PendingIntent.getBroadcast(context, 1, tap, flags));

        return views;
    }
}
