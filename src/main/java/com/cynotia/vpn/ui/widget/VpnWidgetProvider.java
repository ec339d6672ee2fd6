/*
 * Draws the larger status widget: the root background, status bar colour, dot image, icon tint,
 * status text and flipper child are all set from CynotiaCoreService.state. Companion.updateAll
 * collects the ids of all placed instances and passes them to onUpdate, which pushes a freshly
 * built RemoteViews to each id. A tap anywhere on the root sends the TOGGLE_VPN broadcast, limited
 * to this app's package, under request code 0. VpnWidget2Provider follows the same flow with a
 * simpler layout.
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
 * VPN-виджет на рабочий стол.
 *
 * Показывает состояние VPN. Клик → broadcast TOGGLE_VPN.
 */
public final class VpnWidgetProvider extends AppWidgetProvider {

    /**
     * Static handle through which other code calls updateAll.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /** Обновить все экземпляры виджета. */
        public final void updateAll(final Context context) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final int[] ids = mgr.getAppWidgetIds(
                    new ComponentName(context, VpnWidgetProvider.class));
            // Skips the rebuild when no widget of this type is on the home screen.
            if (ids.length > 0) {
                // A new instance is fine here because the provider keeps no fields between calls.
                final VpnWidgetProvider p = new VpnWidgetProvider();
                p.onUpdate(context, mgr, ids);
            }
        }
    }

    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {
        for (final int id : appWidgetIds) {
            // buildViews reads the state again for every id, so each widget gets a complete,
            // independent RemoteViews.
            appWidgetManager.updateAppWidget(id, buildViews(context));
        }
    }

    private RemoteViews buildViews(final Context context) {
        final RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.widget_vpn);

        // ── статус VPN ────────────────────────────────────────────
        final VpnState state = CynotiaCoreService.state;

        // CynotiaCoreService.state must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (state) {
            case CONNECTED:
                // Connected uses one blue, 0xFF3B82F6, for the status bar, icon tint and status
                // text.
                views.setInt(R.id.widget_root, "setBackgroundResource", R.drawable.widget_bg_connected);
                views.setInt(R.id.widget_status_bar, "setBackgroundColor", 0xFF3B82F6);
                views.setImageViewResource(R.id.widget_dot, R.drawable.widget_dot_connected);
                views.setInt(R.id.widget_icon, "setColorFilter", 0xFF3B82F6);
                views.setTextViewText(R.id.widget_status, "Включён");
                views.setTextColor(R.id.widget_status, 0xFF3B82F6);
                // Child 0 of the flipper is shown by every branch except CONNECTING.
                views.setInt(R.id.widget_flipper, "setDisplayedChild", 0);
                break;
            // This branch sets no text or text colour on widget_status and switches the flipper to
            // child 1. Every other branch writes a label and shows child 0.
            case CONNECTING:
                views.setInt(R.id.widget_root, "setBackgroundResource", R.drawable.widget_bg_connecting);
                views.setInt(R.id.widget_status_bar, "setBackgroundColor", 0xFF5B8DEF);
                views.setImageViewResource(R.id.widget_dot, R.drawable.widget_dot_connecting);
                views.setInt(R.id.widget_icon, "setColorFilter", 0xFF5B8DEF);
                views.setInt(R.id.widget_flipper, "setDisplayedChild", 1);
                break;
            // Disconnecting borrows the connecting drawables and colour, 0xFF5B8DEF, but keeps
            // flipper child 0 and shows a text label.
            case DISCONNECTING:
                views.setInt(R.id.widget_root, "setBackgroundResource", R.drawable.widget_bg_connecting);
                views.setInt(R.id.widget_status_bar, "setBackgroundColor", 0xFF5B8DEF);
                views.setImageViewResource(R.id.widget_dot, R.drawable.widget_dot_connecting);
                views.setInt(R.id.widget_icon, "setColorFilter", 0xFF5B8DEF);
                views.setTextViewText(R.id.widget_status, "Отключение…");
                views.setTextColor(R.id.widget_status, 0xFF5B8DEF);
                views.setInt(R.id.widget_flipper, "setDisplayedChild", 0);
                break;
            // Error uses red, 0xFFF87171, on the bar, icon and text.
            case ERROR:
                views.setInt(R.id.widget_root, "setBackgroundResource", R.drawable.widget_bg_error);
                views.setInt(R.id.widget_status_bar, "setBackgroundColor", 0xFFF87171);
                views.setImageViewResource(R.id.widget_dot, R.drawable.widget_dot_error);
                views.setInt(R.id.widget_icon, "setColorFilter", 0xFFF87171);
                views.setTextViewText(R.id.widget_status, "Ошибка");
                views.setTextColor(R.id.widget_status, 0xFFF87171);
                views.setInt(R.id.widget_flipper, "setDisplayedChild", 0);
                break;
            // Any state not listed above gets the neutral grey look and the "off" label.
            default:
                views.setInt(R.id.widget_root, "setBackgroundResource", R.drawable.widget_bg);
                // The alpha byte 0x44 (68 of 255, about 27% opacity) makes the bar a faint version
                // of the grey 0xFF8E8E9A that the icon and text use at full opacity.
                views.setInt(R.id.widget_status_bar, "setBackgroundColor", 0x448E8E9A);
                views.setImageViewResource(R.id.widget_dot, R.drawable.widget_dot_idle);
                views.setInt(R.id.widget_icon, "setColorFilter", 0xFF8E8E9A);
                views.setTextViewText(R.id.widget_status, "Выключен");
                views.setTextColor(R.id.widget_status, 0xFF8E8E9A);
                views.setInt(R.id.widget_flipper, "setDisplayedChild", 0);
                break;
        }

        // ── клик по виджету → broadcast TOGGLE ──────────────────────
        final Intent tap = new Intent("com.cynotia.vpn.TOGGLE_VPN")
                .setPackage(context.getPackageName());
        // FLAG_IMMUTABLE keeps the launcher from altering the intent; FLAG_UPDATE_CURRENT reuses
        // an existing matching PendingIntent.
        final int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 separates this PendingIntent from VpnWidget2Provider's, whose identical
        // intent uses request code 1.
        views.setOnClickPendingIntent(R.id.widget_root,
                PendingIntent.getBroadcast(context, 0, tap, flags));

        return views;
    }

}
