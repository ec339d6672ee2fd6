/*
 * Exposes the app's settings and their backup and reset over the SharedPreferences held in
 * SecurePrefs. Most getters and setters read or write one key directly; a few delegate to
 * SecurePrefs methods instead. getExportData writes every stored key outside NOT_EXPORTED as JSON
 * with a type tag, and importData reads that same shape back through a single editor. reset clears
 * the plain store but keeps the device id, hwid and onboarding flag, then writes null for the
 * SOCKS5 password in the crypto store.
 */
package com.cynotia.vpn.ui.settings;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SecurePrefs;

/**
 * Settings are read straight from prefs.prefs. Each getter default is what a fresh install,
 * or a key removed by reset(), shows.
 */
@HiltViewModel
public final class SettingsViewModel extends ViewModel {
    /** Keys a backup leaves out: the device's own ids and state, and any plain copy of a secret. */
    private static final List<String> NOT_EXPORTED =
            Arrays.asList("device_id", "hwid", "onboarding_shown", "auth_token", "auth_user_json", "socks5_password");

    private final SecurePrefs prefs;
    
    @Inject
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
        // apply updates the in-memory prefs at once and writes to disk in the background, so the
        // matching getter sees the new value straight away.
        prefs.prefs.edit().putBoolean("auto_connect", v).apply();
    }
    
    public final boolean getMemoryMonitoring() {
        return prefs.prefs.getBoolean("memory_monitoring", false);
    }
    
    public final void setMemoryMonitoring(boolean v) {
        prefs.prefs.edit().putBoolean("memory_monitoring", v).apply();
    }
    
    public final boolean getDisconnectOnLock() {
        return prefs.prefs.getBoolean("disconnect_on_lock", false);
    }
    
    public final void setDisconnectOnLock(boolean v) {
        prefs.prefs.edit().putBoolean("disconnect_on_lock", v).apply();
    }
    
    public final boolean getAppProxy() {
        return prefs.prefs.getBoolean("app_proxy", false);
    }
    
    public final void setAppProxy(boolean v) {
        prefs.prefs.edit().putBoolean("app_proxy", v).apply();
    }
    
    public final int getHttpPort() {
        // An absent key reads as 10809; setHttpPort stores any int it is given.
        return prefs.prefs.getInt("http_port", 10809);
    }
    
    public final void setHttpPort(int v) {
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putInt("http_port", v);
        editor.apply();
    }
    
    public final int getSocksPort() {
        // The SOCKS port's key and default live in SecurePrefs, not here.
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
        // Picks one of two fixed labels from sub_auto_update, using the same key and default of
        // true as SubscriptionSettingsViewModel.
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
        // getString falls back to the default only for a missing key, so the null check handles a
        // stored null.
        return method != null ? method : "TCP";
    }
    
    public final String getExportData() throws JSONException {
        JSONObject object = new JSONObject();
        // importData reads neither version nor exported_at; they only describe the file.
        object.put("version", 1);
        object.put("exported_at", System.currentTimeMillis());
        // The plain settings of cynotia_prefs, each with its type so import restores it as stored.
        // Secrets live in the encrypted store and are never part of a backup.
        JSONObject settings = new JSONObject();
        for (Map.Entry<String, ?> entry : prefs.prefs.getAll().entrySet()) {
            if (NOT_EXPORTED.contains(entry.getKey())) continue;
            Object value = entry.getValue();
            // SharedPreferences holds only these five scalar types and string sets, so every
            // remaining value is tagged "set". For example, http_port 10809 becomes
            // {"type":"int","value":10809}.
            String type = value instanceof String ? "string" : value instanceof Boolean ? "boolean"
                    : value instanceof Integer ? "int" : value instanceof Long ? "long" : value instanceof Float ? "float" : "set";
            settings.put(entry.getKey(), new JSONObject().put("type", type)
                    .put("value", value instanceof Set ? new JSONArray((Set<?>) value) : value));
        }
        object.put("settings", settings);
        // Pretty-printed with two-space indents.
        return object.toString(2);
    }
    
    /**
     * Restores the settings of a backup made by getExportData. The whole file is read before
     * anything is written, so a malformed one throws and changes nothing.
     */
    public final void importData(String json) throws JSONException {
        // A missing "settings" object throws here. Keys absent from the file keep their current
        // values, because nothing is cleared first.
        JSONObject settings = new JSONObject(json).getJSONObject("settings");
        SharedPreferences.Editor editor = prefs.prefs.edit();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Skipping these keys on import too means a hand-edited file cannot overwrite device
            // identity or secrets.
            if (NOT_EXPORTED.contains(key)) continue;
            JSONObject item = settings.getJSONObject(key);
            switch (item.getString("type")) {
                case "string": editor.putString(key, item.getString("value")); break;
                case "boolean": editor.putBoolean(key, item.getBoolean("value")); break;
                case "int": editor.putInt(key, item.getInt("value")); break;
                case "long": editor.putLong(key, item.getLong("value")); break;
                // JSON numbers come back as double and are narrowed to float, so a value such as
                // 0.1 returns as the nearest float.
                case "float": editor.putFloat(key, (float) item.getDouble("value")); break;
                case "set": {
                    JSONArray array = item.getJSONArray("value");
                    Set<String> set = new HashSet<>();
                    // Elements are read as strings and collected in a HashSet, so duplicates in
                    // the array collapse to one entry.
                    for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
                    editor.putStringSet(key, set);
                    break;
                }
                // Because apply comes only after the loop, an unknown tag aborts before any key is
                // written.
                default: throw new JSONException("Unknown type of " + key);
            }
        }
        editor.apply();
    }
    
    public final void reset() {
        SharedPreferences preferences = prefs.prefs;
        // Значения, которые переживают сброс настроек
        ArrayList<Pair<String, Object>> kept = new ArrayList<>();
        for (Object item : CollectionsKt.listOf(new String[]{"device_id", "hwid", "onboarding_shown"})) {
            String key = (String) item;
            // Keys that are not stored give null and are left out, so reset does not create them.
            Object value = preferences.getAll().get(key);
            if (value != null) {
                kept.add(new Pair<>(key, value));
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        // SharedPreferences performs clear before the puts of the same editor whatever order they
        // are called in, so the kept values survive.
        editor.clear();
        for (Pair<String, Object> pair : kept) {
            String key = pair.getFirst();
            Object value = pair.getSecond();
            // Each kept value is written back with its own type; the branches cover only the
            // scalar types.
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
        // The SOCKS5 password lives in the crypto store rather than the cleared prefs, so it is
        // reset separately.
        prefs.crypto.putString("socks5_password", null);
    }
}
