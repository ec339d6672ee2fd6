package com.cynotia.vpn.ui.settings;

import android.content.SharedPreferences;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrefsWriter;
import unnamed.SecurePrefs;
import unnamed.TA;
import unnamed.aI;

/**
 * Settings are read straight from prefs.prefs. Each getter default is what a fresh install,
 * or a key removed by reset(), shows.
 */
@HiltViewModel
public final class SettingsViewModel extends aI {
    private final SecurePrefs prefs;
    
    public SettingsViewModel(SecurePrefs prefs) {
        super();
        this.prefs = prefs;
    }
    
    public final SecurePrefs getPrefs() {
        return prefs;
    }
    
    public final boolean getAutoConnect() {
        return prefs.prefs.getBoolean("auto_connect", false);
    }
    
    public final void setAutoConnect(boolean v) {
        // Boolean setters go through PrefsWriter; int and long setters call edit().apply()
        // directly. Both write the same preferences.
        PrefsWriter.putBoolean(prefs.prefs, "prefs", "auto_connect", v);
    }
    
    public final boolean getMemoryMonitoring() {
        return prefs.prefs.getBoolean("memory_monitoring", false);
    }
    
    public final void setMemoryMonitoring(boolean v) {
        PrefsWriter.putBoolean(prefs.prefs, "prefs", "memory_monitoring", v);
    }
    
    public final boolean getDisconnectOnLock() {
        return prefs.prefs.getBoolean("disconnect_on_lock", false);
    }
    
    public final void setDisconnectOnLock(boolean v) {
        PrefsWriter.putBoolean(prefs.prefs, "prefs", "disconnect_on_lock", v);
    }
    
    public final boolean getAppProxy() {
        return prefs.prefs.getBoolean("app_proxy", false);
    }
    
    public final void setAppProxy(boolean v) {
        PrefsWriter.putBoolean(prefs.prefs, "prefs", "app_proxy", v);
    }
    
    public final int getHttpPort() {
        // 10809 is returned until a port is saved; setHttpPort stores whatever int it is given.
        return prefs.prefs.getInt("http_port", 10809);
    }
    
    public final void setHttpPort(int v) {
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putInt("http_port", v);
        editor.apply();
    }
    
    public final int getSocksPort() {
        return prefs.getSocksPort();
    }
    
    public final void setSocksPort(int v) {
        prefs.setSocksPort(v);
    }
    
    public final int getConnectionCount() {
        return prefs.prefs.getInt("conn_count", 0);
    }
    
    public final void setConnectionCount(int v) {
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putInt("conn_count", v);
        editor.apply();
    }
    
    public final long getTotalVpnMinutes() {
        return prefs.prefs.getLong("total_vpn_min", 0L);
    }
    
    public final void setTotalVpnMinutes(long v) {
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putLong("total_vpn_min", v);
        editor.apply();
    }
    
    public final String getProviderSettingsLabel() {
        // Default true matches SubscriptionSettingsViewModel.getAutoUpdateEnabled, so both screens
        // agree before the key is ever written.
        return prefs.prefs.getBoolean("sub_auto_update", true) ? "\u0410\u0432\u0442\u043e" : "\u0412\u044b\u043a\u043b";
    }
    
    public final String getTheme() {
        return prefs.getTheme();
    }
    
    public final String getLanguage() {
        return prefs.getLanguage();
    }
    
    public final String getPingMethod() {
        String method = prefs.prefs.getString("ping_method", "TCP");
        // Null is mapped to TCP as well, so callers always get a non-null method.
        return method != null ? method : "TCP";
    }
    
    public final String getExportData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("version", 1);
        object.put("exported_at", System.currentTimeMillis());
        // Output holds only a version and a timestamp, e.g. {"version": 1, "exported_at": <current
        // millis>} with 2-space indent.
        return object.toString(2);
    }
    
    // Импорт пока ничего не делает
    public final void importData(String json) {
    }
    
    public final void reset() {
        SharedPreferences preferences = prefs.prefs;
        // Значения, которые переживают сброс настроек
        ArrayList<Pair<String, Object>> kept = new ArrayList<>();
        for (Object item : TA.E(new String[]{"device_id", "hwid", "onboarding_shown"})) {
            String key = (String) item;
            // A key missing from preferences yields null and is simply not kept.
            Object value = preferences.getAll().get(key);
            if (value != null) {
                kept.add(new Pair<>(key, value));
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Within one editor, clear() takes effect before the puts, so the kept keys are rewritten
        // rather than wiped.
        editor.clear();
        for (Pair<String, Object> pair : kept) {
            String key = (String) pair.a();
            Object value = pair.b();
            // Only these five scalar types are restored; a string set stored under a kept key
            // would be lost.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Number) value).floatValue());
            }
        }
        editor.apply();
        // clear() covers only preferences; the secure store is given null for socks5_password
        // separately.
        prefs.crypto.putString("socks5_password", null);
    }
}
