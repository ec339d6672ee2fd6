/*
 * Settings store over one plain SharedPreferences file, with secret values (auth token, user JSON,
 * SOCKS5 password) handed to KeyEncryptor, whose own preferences hold them as v1 strings decrypted
 * with AES-GCM. Secret reads decrypt first and fall back to the plain file, moving any plain value
 * found into encrypted storage; secret writes encrypt and then delete the plain copy. Plain
 * getters pass a default to SharedPreferences and substitute the same default if null comes back.
 * Writes use apply, so memory updates at once while the disk write is queued.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SecurePrefs {
    public final SharedPreferences prefs;
    public final KeyEncryptor crypto;

    public SecurePrefs(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Mode 0 is MODE_PRIVATE, limiting the file to this app.
        this.prefs = ctx.getSharedPreferences("cynotia_prefs", 0);
        this.crypto = new KeyEncryptor(ctx);
    }

    public final String getSecureString(String key) {
        KeyEncryptor keyEncryptor = this.crypto;
        String result = null;
        String decrypted;
        // The lookup and decryption run under the KeyEncryptor's monitor; the plain-file fallback
        // below runs after the lock is released.
        synchronized (keyEncryptor) {
            String stored = keyEncryptor.prefs.getString(key, null);
            if (stored == null) {
                decrypted = null;
            } else {
                Object value;
                try {
                    // Stored format: "v1:<iv>:<ciphertext>", both parts Base64
                    List parts = StringsKt.split(stored, new char[]{':'}, false, 3);
                    if (parts.size() != 3 || !Intrinsics.areEqual(parts.get(0), "v1")) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    // Flag 2 is Base64.NO_WRAP, so the text is decoded without line breaks.
                    byte[] iv = Base64.decode((String) parts.get(1), 2);
                    byte[] cipherText = Base64.decode((String) parts.get(2), 2);
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // Mode 2 is DECRYPT_MODE; doFinal checks the 128-bit GCM tag and throws if the
                    // data or key does not match.
                    cipher.init(2, KeyEncryptor.getSecretKey(), new GCMParameterSpec(128, iv));
                    byte[] plain = cipher.doFinal(cipherText);
                    Intrinsics.checkNotNullExpressionValue(plain, "doFinal(...)");
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    value = new String(plain, charset);
                } catch (Throwable e) {
                    // Any failure, from a bad format to a tag mismatch or a key that cannot be
                    // loaded, is caught and becomes a null result rather than an exception.
                    value = ResultKt.createFailure(e);
                }
                decrypted = (String) (value instanceof Result.Failure ? null : value);
            }
        }
        if (decrypted != null) {
            result = decrypted;
        } else {
            // Falls back to a plain value and moves it into encrypted storage
            String plainValue = this.prefs.getString(key, null);
            // An encrypted entry that fails to decrypt is thus replaced by a plain value under the
            // same key, if one exists; with neither present, the result is null.
            if (plainValue != null) {
                this.crypto.putString(key, plainValue);
                SharedPreferences sharedPreferences = this.prefs;
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "prefs");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(key);
                editor.apply();
                result = plainValue;
            }
        }
        return result;
    }

    public final void putSecureString(String key, String value) {
        // Encrypts first, then removes the plain entry so no unencrypted copy of the key stays in
        // the plain file.
        this.crypto.putString(key, value);
        SharedPreferences sharedPreferences = this.prefs;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "prefs");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public final Set getBypassApps() {
        Set set = EmptySet.INSTANCE;
        // The empty set serves as the default both for a missing key and for a null return.
        Set<String> stringSet = this.prefs.getStringSet("bypass_apps", set);
        return stringSet != null ? stringSet : set;
    }

    public final String getConnectionStyle() {
        String string = this.prefs.getString("connection_style", "fullscreen");
        return string != null ? string : "fullscreen";
    }

    public final String getOrCreateDeviceId() {
        SharedPreferences sharedPreferences = this.prefs;
        String string = sharedPreferences.getString("device_id", null);
        // An empty stored id counts as missing and is replaced.
        if (string != null && string.length() > 0) {
            return string;
        }
        // The id is a random UUID string written with apply, so later calls return it from memory
        // even before the disk write finishes.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "prefs");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device_id", uuid);
        editor.apply();
        return uuid;
    }

    public final String getLanguage() {
        String string = this.prefs.getString("language", "system");
        return string != null ? string : "system";
    }

    /** "system" or a language tag; App applies it at start, LanguageFragment when chosen. */
    public final void setLanguage(String language) {
        this.prefs.edit().putString("language", language).apply();
    }

    /** TCP, ICMP or HTTP (SettingsViewModel.getPingMethod reads the same key). */
    public final String getPingMethod() {
        String string = this.prefs.getString("ping_method", "TCP");
        return string != null ? string : "TCP";
    }

    public final void setPingMethod(String method) {
        this.prefs.edit().putString("ping_method", method).apply();
    }

    public final boolean isSocks5AuthEnabled() {
        return this.prefs.getBoolean("socks5_auth", false);
    }

    public final String getSocks5Login() {
        String string = this.prefs.getString("socks5_login", "");
        return string != null ? string : "";
    }

    public final String getSocks5Password() {
        // A missing or undecryptable password reads as the empty string.
        String password = getSecureString("socks5_password");
        return password == null ? "" : password;
    }

    public final int getSocksPort() {
        // Defaults to 10808 when no port was saved.
        return this.prefs.getInt("socks_port", 10808);
    }

    public final String getTheme() {
        String string = this.prefs.getString("theme", "dark");
        return string != null ? string : "dark";
    }

    public final boolean isVpnIntendedOn() {
        return this.prefs.getBoolean("vpn_intended_on", false);
    }

    public final void setAnimationLevel(String level) {
        this.prefs.edit().putString("animation_level", level).apply();
    }

    public final String getAuthToken() {
        // Null when neither an encrypted nor a plain token is stored.
        return getSecureString("auth_token");
    }

    public final void setAuthToken(String token) {
        putSecureString("auth_token", token);
    }

    public final String getAuthUserJson() {
        return getSecureString("auth_user_json");
    }

    public final void setAuthUserJson(String json) {
        putSecureString("auth_user_json", json);
    }

    public final boolean getAutoSelectMode() {
        // Defaults to true, unlike the other boolean flags here, which default to false.
        return this.prefs.getBoolean("auto_select_mode", true);
    }

    public final void setAutoSelectMode(boolean enabled) {
        this.prefs.edit().putBoolean("auto_select_mode", enabled).apply();
    }

    public final void setServerSortOrder(String v) {
        Intrinsics.checkNotNullParameter(v, "v");
        this.prefs.edit().putString("server_sort_order", v).apply();
    }

    public final void setSocksPort(int port) {
        SharedPreferences sharedPreferences = this.prefs;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "prefs");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("socks_port", port);
        editor.apply();
    }

    public final void setVpnIntendedOn(boolean on) {
        this.prefs.edit().putBoolean("vpn_intended_on", on).apply();
    }
}
