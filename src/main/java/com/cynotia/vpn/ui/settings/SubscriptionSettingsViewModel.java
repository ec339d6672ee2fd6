/*
 * Backs the subscription settings screen with keys in the SharedPreferences held by SecurePrefs.
 * Each getter reads its key with a fixed default, and each setter writes it with apply. Sort order
 * is the exception: it is read directly from the prefs but written through SecurePrefs.
 */
package com.cynotia.vpn.ui.settings;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import unnamed.SecurePrefs;

@HiltViewModel
public final class SubscriptionSettingsViewModel extends ViewModel {
    private final SecurePrefs prefs;
    
    @Inject
    public SubscriptionSettingsViewModel(SecurePrefs prefs) {
        super();
        this.prefs = prefs;
    }
    
    public final boolean getAutoUpdateEnabled() {
        // Defaults to true for a key that was never set or was removed by a settings reset.
        return prefs.prefs.getBoolean("sub_auto_update", true);
    }
    
    public final void setAutoUpdateEnabled(boolean v) {
        prefs.prefs.edit().putBoolean("sub_auto_update", v).apply();
    }
    
    public final int getAutoUpdateIntervalHours() {
        // Hours between automatic updates, two when unset; any int is stored as given.
        return prefs.prefs.getInt("sub_update_interval_h", 2);
    }
    
    public final void setAutoUpdateIntervalHours(int v) {
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putInt("sub_update_interval_h", v);
        editor.apply();
    }
    
    public final boolean getUpdateOnLaunch() {
        return prefs.prefs.getBoolean("sub_update_on_launch", true);
    }
    
    public final void setUpdateOnLaunch(boolean v) {
        prefs.prefs.edit().putBoolean("sub_update_on_launch", v).apply();
    }
    
    public final boolean getPingOnLaunch() {
        return prefs.prefs.getBoolean("sub_ping_on_launch", true);
    }
    
    public final void setPingOnLaunch(boolean v) {
        prefs.prefs.edit().putBoolean("sub_ping_on_launch", v).apply();
    }
    
    public final boolean getPingOnUpdate() {
        return prefs.prefs.getBoolean("sub_ping_on_update", true);
    }
    
    public final void setPingOnUpdate(boolean v) {
        prefs.prefs.edit().putBoolean("sub_ping_on_update", v).apply();
    }
    
    public final boolean getNotifyOnUpdate() {
        return prefs.prefs.getBoolean("sub_notify_update", true);
    }
    
    public final void setNotifyOnUpdate(boolean v) {
        prefs.prefs.edit().putBoolean("sub_notify_update", v).apply();
    }
    
    public final String getServerSortOrder() {
        String order = prefs.prefs.getString("server_sort_order", "default");
        // The fallback covers a stored null, which getString returns instead of the default.
        return order != null ? order : "default";
    }
    
    public final void setServerSortOrder(String v) {
        // Written through SecurePrefs while the getter reads "server_sort_order" directly, so both
        // must keep using that key.
        prefs.setServerSortOrder(v);
    }
    
    public final boolean getSendHwid() {
        // Defaults to true, so a fresh install sends the hardware id until the user turns it off.
        return prefs.prefs.getBoolean("sub_send_hwid", true);
    }
    
    public final void setSendHwid(boolean v) {
        prefs.prefs.edit().putBoolean("sub_send_hwid", v).apply();
    }
}
