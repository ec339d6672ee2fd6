/*
 * Encrypts string values under a key held in the Android key store and writes them to a private
 * preferences file. putString gets the key from getSecretKey, encrypts the UTF-8 bytes, and stores
 * the IV and ciphertext as Base64 behind a version tag. A null value deletes the entry instead.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypted side store of SecurePrefs: values in their own preferences file as
 * "v1:<iv>:<ciphertext>" (Base64 NO_WRAP), AES/GCM/NoPadding with a 128-bit tag, under an AES key
 * that never leaves the Android key store.
 */
public final class KeyEncryptor {
    private static final String KEY_ALIAS = "cynotia_prefs_key";
    public final SharedPreferences prefs;

    public KeyEncryptor(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
        this.prefs = ctx.getSharedPreferences("cynotia_secure_prefs", 0);
    }

    /** The key is created in the key store on first use and found there afterwards. */
    public static synchronized SecretKey getSecretKey() throws Exception {
        // Class-level locking makes the look-up-or-generate step atomic within the process, so two
        // threads cannot both generate a key.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, here with no parameters, before getKey
        // works.
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        if (key instanceof SecretKey) {
            return (SecretKey) key;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // The spec limits the key to GCM without padding. The cipher string in putString must keep
        // both settings, or init fails.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    /** A null value removes the entry. */
    public synchronized void putString(String key, String value) {
        if (value == null) {
            this.prefs.edit().remove(key).apply();
            return;
        }
        try {
            // The cipher picks a fresh random IV for every value.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            byte[] cipherText = cipher.doFinal(value.getBytes(kotlin.text.Charsets.UTF_8));
            // Base64 never produces a colon, so the tag, IV and ciphertext always split on ':'
            // into exactly three parts.
            String stored = "v1:" + Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipherText, Base64.NO_WRAP);
            this.prefs.edit().putString(key, stored).apply();
        } catch (Exception e) {
            // Any failure, from key creation to encryption, becomes an unchecked exception that
            // names the preference key but not the value.
            throw new IllegalStateException("Cannot encrypt " + key, e);
        }
    }
}
