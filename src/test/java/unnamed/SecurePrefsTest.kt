/*
 * Checks SecurePrefs on top of the keystore stub. A secret must read back through a second
 * SecurePrefs on the same app and must not appear in plain text in cynotia_prefs. It must be
 * stored in crypto.prefs as v1: followed by two Base64 parts, and setting it to null must remove
 * it entirely.
 */
package unnamed

import keystore.AndroidKeyStoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurePrefsTest {

    @Before
    fun keyStore() = AndroidKeyStoreStub.install()

    @Test
    fun secretIsEncryptedAtRestReadsBackAndNullRemovesIt() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = SecurePrefs(app)
        prefs.putSecureString("auth_token", "tok-secret-123")

        assertEquals("tok-secret-123", SecurePrefs(app).getSecureString("auth_token"))
        val plainFile = app.getSharedPreferences("cynotia_prefs", 0).all.values
        assertFalse(plainFile.any { it.toString().contains("tok-secret-123") })
        val stored = prefs.crypto.prefs.getString("auth_token", null)!!
        assertTrue(stored, stored.matches(Regex("v1:[A-Za-z0-9+/=]+:[A-Za-z0-9+/=]+")))

        prefs.putSecureString("auth_token", null)
        assertNull(SecurePrefs(app).getSecureString("auth_token"))
        assertNull(prefs.crypto.prefs.getString("auth_token", null))
    }
}
