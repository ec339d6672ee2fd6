/*
 * Checks AuthRepository over real HTTP against a BackendStub on loopback, with Retrofit and an
 * OkHttp client wired the same way for every test. Each test drives sign-in, device or billing
 * calls through the repository, then reads the results back through the repository, SecurePrefs or
 * the backend. Between repository calls the tests also act on the backend directly: they read
 * mailed codes, confirm Telegram sign-ins, change the app config and set balances. Sign-out only
 * clears the token stored in SecurePrefs under "auth_token". The tests then check that getMe fails
 * without that token and works again once a new one is stored.
 */
package com.cynotia.vpn.repository

import backend.BackendStub
import com.cynotia.vpn.network.AppConfigResponse
import com.cynotia.vpn.network.AuthApiService
import com.cynotia.vpn.network.AuthResponse
import com.cynotia.vpn.network.DeviceRegisterResponse
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import keystore.AndroidKeyStoreStub
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AuthInterceptor
import unnamed.PurchaseOutcome
import unnamed.RetryInterceptor
import unnamed.SecurePrefs

/** AuthRepository over the client that ServiceFactory builds (cases 9, 8, 7, 11), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own backend with no
     * accounts, tokens or orders left over from another test; tearDown shuts it down.
     */
    private val stub = BackendStub()
    private lateinit var prefs: SecurePrefs
    private lateinit var repo: AuthRepository

    @Before fun setUp() {
        AndroidKeyStoreStub.install()
        prefs = SecurePrefs(RuntimeEnvironment.getApplication())
        // OkHttp's own connection retry is turned off, so any retry comes from RetryInterceptor.
        // Application interceptors run in the order they are added, so RetryInterceptor wraps
        // AuthInterceptor and each attempt passes through AuthInterceptor again.
        val client = OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .addInterceptor(RetryInterceptor(1)).addInterceptor(AuthInterceptor(prefs)).build()
        // apiUrl ends in "/api/", so relative service paths such as auth/login resolve under it,
        // and BackendStub routes them after stripping that prefix.
        val retrofit = Retrofit.Builder().baseUrl(stub.apiUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
        repo = AuthRepository(retrofit.create(AuthApiService::class.java), prefs, Gson())
    }

    @After fun tearDown() = stub.close()

    /**
     * Clears only the local copy of the token. BackendStub still maps the old token to the
     * account, so this checks client-side sign-out, not an expired session.
     */
    private fun signOut() = prefs.putSecureString("auth_token", null)

    // ─── Sign-in ─────────────────────────────────────────────────────────────

    @Test fun loginStoresTokenThatNextCallCarriesAndWrongPasswordFails() = runBlocking {
        // BackendStub's register signs the new account in and issues a token, so signOut must come
        // before getMe is expected to fail.
        repo.register("ann@mail.example", "secret1", null).getOrThrow()
        signOut()
        assertTrue(repo.getMe().isFailure)

        // BackendStub answers 401 with this text as its "error" field, and the failure's message
        // is expected to carry that text unchanged; no token may be stored after the failed
        // attempt.
        assertEquals("Неверный email или пароль", repo.login("ann@mail.example", "secret2").exceptionOrNull()!!.message)
        assertNull(prefs.authToken)
        val auth = repo.login("ann@mail.example", "secret1").getOrThrow()
        // The token returned by login must be exactly what SecurePrefs now holds.
        assertEquals(auth.token, prefs.getSecureString("auth_token"))
        assertEquals("ann@mail.example", repo.getMe().getOrThrow().email)
    }

    @Test fun emailCodeSignsInAndWrongCodeFails() = runBlocking {
        repo.requestEmailOtp("bob@mail.example").getOrThrow()
        val code = stub.emailCode("bob@mail.example")!!
        // Picks a code that cannot match: if the mailed code is "000000" it sends "111111",
        // otherwise "000000".
        val wrong = repo.verifyEmailOtp("bob@mail.example", if (code == "000000") "111111" else "000000")
        // BackendStub deletes a code only after a correct verify, so the right code still works
        // after this wrong attempt.
        assertEquals("Неверный код", wrong.exceptionOrNull()!!.message)
        assertNull(prefs.authToken)

        repo.verifyEmailOtp("bob@mail.example", code).getOrThrow()
        assertEquals("bob@mail.example", repo.getMe().getOrThrow().email)
    }

    @Test fun telegramPollSucceedsOnlyAfterConfirm() = runBlocking {
        // The result carries the code the user would send to the bot and a separate poll token.
        // Until the code is confirmed, polling answers ok=false with waiting=true.
        val start = repo.requestTgAuth().getOrThrow()
        assertFalse(repo.pollTgAuth(start.token).getOrThrow().ok)

        // No account has tgId 42 yet, so confirmTelegram creates one and ties this session to it.
        assertTrue(stub.confirmTelegram(start.code, 42L, "eve"))
        val done = repo.pollTgAuth(start.token).getOrThrow()
        assertTrue(done.ok)
        // The poll result is saved explicitly before getMe. The test does not rely on pollTgAuth
        // storing the session itself, and BackendStub drops the session after this successful
        // poll.
        repo.saveSession(AuthResponse(done.token!!, done.user!!))
        assertEquals(42L, repo.getMe().getOrThrow().tgId)
    }

    // ─── Devices ─────────────────────────────────────────────────────────────

    @Test fun deviceBeyondLimitReportsLimit() = runBlocking {
        // An account with no limit of its own gets deviceLimitDefault, so this account may hold 1
        // device.
        stub.appConfig = AppConfigResponse(deviceLimitDefault = 1)
        repo.register("cat@mail.example", "secret1", null).getOrThrow()
        // The id created here is expected to be the one the first registerDevice sends, as the
        // device list checked at the end shows.
        val first = prefs.getOrCreateDeviceId()
        assertTrue(repo.registerDevice().getOrThrow().ok)

        // Overwrites the raw stored id to look like another phone. commit() writes synchronously,
        // so the next registerDevice already reads the new id.
        prefs.prefs.edit().putString("device_id", "second-phone").commit()
        // "second-phone" is not registered and 1 device is already at the limit of 1, so
        // BackendStub answers 403 with reason device_limit, limit 1, count 1. The repository is
        // expected to return that body as a success, not as a failure.
        assertEquals(DeviceRegisterResponse(false, "device_limit", 1, 1), repo.registerDevice().getOrThrow())
        assertEquals(listOf(first), repo.listDevices().getOrThrow().devices.map { it.deviceId })
    }

    // ─── Billing ─────────────────────────────────────────────────────────────

    @Test fun buyIsRefusedWhileUnpaidEvenAfterTopupOrder() = runBlocking {
        repo.register("dan@mail.example", "secret1", null).getOrThrow()
        // With BackendStub's default tariffs the first is "month" at 199 roubles, which is 19900
        // kopecks.
        val tariff = repo.tariffs().getOrThrow().first()
        val loc = repo.firstLocation().getOrThrow()
        suspend fun buy() = repo.buyKey(tariff.code, loc.uuid!!, loc.title, loc.countryCode).getOrThrow()

        // card is an enabled method and 500 is above the minimum of 10, so an order opens. The
        // balance stays 0 because nothing pays the order.
        assertTrue(repo.topup("card", 500).getOrThrow().payUrl.isNotBlank())
        // Expected price and balance in kopecks, e.g. 19900 needed against 0 held.
        assertEquals(PurchaseOutcome.InsufficientFunds(tariff.priceRub * 100L, 0L), buy())

        // Setting the balance to exactly the price is enough, since the purchase is refused only
        // while the balance is below it.
        stub.setBalance("dan@mail.example", tariff.priceRub * 100L)
        assertEquals(PurchaseOutcome.Success, buy())
    }
}
