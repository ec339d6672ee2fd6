/*
 * Wraps the auth API service so each call returns a Kotlin Result: runCatching turns any thrown
 * exception into a failure value, including the exceptions raised here for unsuccessful responses
 * or missing bodies. Login, registration, email OTP verification and Google sign-in pass a
 * successful AuthResponse to saveSession, which writes the token and the serialized user into the
 * shared SecurePrefs. getMe refreshes only the stored user. Several failure paths parse the error
 * body with the shared Gson instance to recover a server message or a structured response.
 * Telegram auth is split into a start call and single poll calls, so the polling loop belongs to
 * the caller.
 */
package com.cynotia.vpn.repository

import android.os.Build
import com.cynotia.vpn.network.AppConfigResponse
import com.cynotia.vpn.network.AppLocation
import com.cynotia.vpn.network.AuthApiService
import com.cynotia.vpn.network.AuthResponse
import com.cynotia.vpn.network.BillingResponse
import com.cynotia.vpn.network.BuyRequest
import com.cynotia.vpn.network.BuyResponse
import com.cynotia.vpn.network.DevicesResponse
import com.cynotia.vpn.network.DeviceRegisterRequest
import com.cynotia.vpn.network.DeviceRegisterResponse
import com.cynotia.vpn.network.EmailOtpRequest
import com.cynotia.vpn.network.EmailOtpVerifyRequest
import com.cynotia.vpn.network.GoogleAuthRequest
import com.cynotia.vpn.network.LoginRequest
import com.cynotia.vpn.network.RegisterRequest
import com.cynotia.vpn.network.RevokeDeviceRequest
import com.cynotia.vpn.network.TariffDto
import com.cynotia.vpn.network.TgAuthPollResponse
import com.cynotia.vpn.network.TgAuthRequestResponse
import com.cynotia.vpn.network.TopupRequest
import com.cynotia.vpn.network.TopupResponse
import com.cynotia.vpn.network.AppUser
import com.google.gson.Gson
import unnamed.PurchaseOutcome
import unnamed.SecurePrefs

/**
 * Holds the API client, the preference store written by the session methods, and the Gson instance
 * used both to serialize the stored user and to read error bodies; prefs and gson are public, so
 * callers reach the same instances.
 */
class AuthRepository(
    private val api: AuthApiService,
    val prefs: SecurePrefs,
    val gson: Gson,
) {

    suspend fun login(email: String, password: String): Result<AuthResponse> = runCatching {
        val resp = api.login(LoginRequest(email, password))
        // The !! below relies on this null check, so a successful status with an empty body still
        // falls into the failure branch.
        if (resp.isSuccessful && resp.body() != null) {
            val body = resp.body()!!
            // The session is persisted before the body is returned, so a caller that sees success
            // can already rely on the stored token.
            saveSession(body)
            body
        } else {
            // Every failure status gets this fixed message, whatever the server sent, and
            // runCatching turns it into Result.failure.
            throw Exception("Неверный email или пароль")
        }
    }

    suspend fun register(email: String, password: String, name: String?): Result<AuthResponse> =
        runCatching {
            val resp = api.register(RegisterRequest(email, password, name))
            if (resp.isSuccessful && resp.body() != null) {
                val body = resp.body()!!
                saveSession(body)
                body
            } else {
                throw Exception("Registration failed")
            }
        }

    /** Email OTP phase 1: asks the server to send a code by mail. */
    suspend fun requestEmailOtp(email: String): Result<Unit> = runCatching {
        val resp = api.requestEmailOtp(EmailOtpRequest(email))
        // Only the status matters here; a successful body is ignored and the result is Unit.
        if (!resp.isSuccessful) {
            // Try to extract server-side error message; if not JSON, generic
            val msg = resp.errorBody()?.string()?.let {
                // Parses the error body as a generic map and takes its error entry; malformed JSON
                // or a missing key yields null, which falls back to the default message below.
                runCatching { gson.fromJson(it, Map::class.java)?.get("error")?.toString() }.getOrNull()
            } ?: "Ошибка отправки кода"
            throw Exception(msg)
        }
    }

    /** Email OTP phase 2: verify code and store the session. */
    suspend fun verifyEmailOtp(email: String, code: String): Result<AuthResponse> = runCatching {
        val resp = api.verifyEmailOtp(EmailOtpVerifyRequest(email, code))
        if (resp.isSuccessful && resp.body() != null) {
            val body = resp.body()!!
            saveSession(body)
            body
        } else {
            // Uses the same error-body parsing as requestEmailOtp, with its own fallback message.
            val msg = resp.errorBody()?.string()?.let {
                runCatching { gson.fromJson(it, Map::class.java)?.get("error")?.toString() }.getOrNull()
            } ?: "Неверный код"
            throw Exception(msg)
        }
    }

    /** Start Telegram-driven auth. */
    suspend fun requestTgAuth(): Result<TgAuthRequestResponse> = runCatching {
        // Nothing is stored at this step; the response is only handed back to the caller.
        val resp = api.requestTgAuth()
        if (resp.isSuccessful && resp.body() != null) {
            resp.body()!!
        } else {
            throw Exception("Не удалось запустить Telegram-аутентификацию")
        }
    }

    /** One poll iteration for a Telegram auth session. */
    suspend fun pollTgAuth(sessionId: String): Result<TgAuthPollResponse> = runCatching {
        // Makes exactly one request and saves no session, so repeating and stopping the poll are
        // left to the caller.
        val resp = api.pollTgAuth(sessionId)
        if (resp.isSuccessful && resp.body() != null) {
            resp.body()!!
        } else {
            throw Exception("Poll failed")
        }
    }

    suspend fun loginWithGoogle(idToken: String): Result<AuthResponse> = runCatching {
        val resp = api.google(GoogleAuthRequest(idToken))
        if (resp.isSuccessful && resp.body() != null) {
            val body = resp.body()!!
            saveSession(body)
            body
        } else {
            throw Exception("Google login failed")
        }
    }

    suspend fun getMe(): Result<AppUser> = runCatching {
        val resp = api.me()
        if (resp.isSuccessful && resp.body() != null) {
            val body = resp.body()!!
            // Overwrites only the cached user JSON and leaves the stored token as is.
            prefs.authUserJson = gson.toJson(body.user)
            body.user
        } else {
            throw Exception("Failed to fetch user")
        }
    }

    suspend fun getTgLinkCode(): Result<String> = runCatching {
        val resp = api.getTgLinkCode()
        if (resp.isSuccessful && resp.body() != null) {
            // Returns only the code field and drops the rest of the body.
            resp.body()!!.code
        } else {
            throw Exception("Failed to get TG link code")
        }
    }

    suspend fun appConfig(): Result<AppConfigResponse> = runCatching {
        val resp = api.appConfig()
        // The error message carries only the HTTP status, for example HTTP 500.
        if (resp.isSuccessful && resp.body() != null) resp.body()!!
        else throw Exception("HTTP ${resp.code()}")
    }

    // ─── Devices ──────────────────────────────────────────────────────────────

    suspend fun registerDevice(): Result<DeviceRegisterResponse> = runCatching {
        // deviceName joins manufacturer and model with a space, and trim removes the edge space
        // when either part is empty.
        val req = DeviceRegisterRequest(
            deviceId = prefs.getOrCreateDeviceId(),
            deviceName = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
            platform = "android",
            appVersion = "1.1.0",
            osVersion = Build.VERSION.RELEASE,
        )
        val resp = api.registerDevice(req)
        // Error responses may still carry a DeviceRegisterResponse body, so parse it too.
        val parsed = resp.body() ?: resp.errorBody()?.let {
            // A non-JSON error body makes this parse quietly return null instead of failing the
            // whole call.
            runCatching { gson.fromJson(it.string(), DeviceRegisterResponse::class.java) }.getOrNull()
        }
        // An HTTP error with a parseable body therefore still returns Result.success, so callers
        // must inspect the response fields rather than the Result alone.
        parsed ?: throw Exception("HTTP ${resp.code()}")
    }

    suspend fun listDevices(): Result<DevicesResponse> = runCatching {
        val resp = api.listDevices()
        if (resp.isSuccessful && resp.body() != null) resp.body()!!
        else throw Exception("HTTP ${resp.code()}")
    }

    suspend fun revokeDevice(deviceId: String): Result<Unit> = runCatching {
        val resp = api.revokeDevice(RevokeDeviceRequest(deviceId))
        // Any 2xx status counts as success, and the body is not read.
        if (!resp.isSuccessful) throw Exception("HTTP ${resp.code()}")
    }

    // ─── Billing ──────────────────────────────────────────────────────────────

    suspend fun billing(): Result<BillingResponse> = runCatching {
        val resp = api.getBilling()
        if (resp.isSuccessful && resp.body() != null) resp.body()!!
        else throw Exception("HTTP ${resp.code()}")
    }

    /** Tariff catalogue from [AuthApiService.getTariffs]. */
    suspend fun tariffs(): Result<List<TariffDto>> = runCatching {
        val resp = api.getTariffs()
        // Unwraps the list from the response wrapper.
        if (resp.isSuccessful && resp.body() != null) resp.body()!!.tariffs
        else throw Exception("HTTP ${resp.code()}")
    }

    suspend fun buyKey(
        tariffCode: String,
        squadUuid: String,
        squadTitle: String?,
        countryCode: String?,
    ): Result<PurchaseOutcome> = runCatching {
        val resp = api.buyKey(
            BuyRequest(
                tariffCode = tariffCode,
                squadUuid = squadUuid,
                squadTitle = squadTitle,
                countryCode = countryCode,
            )
        )
        val body = resp.body()
        // A 2xx reply whose ok flag is false is treated as a failure as well and goes through the
        // error-body branch.
        if (resp.isSuccessful && body != null && body.ok) {
            PurchaseOutcome.Success
        } else {
            // Failed purchases carry a BuyResponse in the error body; parse it for details.
            val errBody = runCatching { gson.fromJson(resp.errorBody()?.string(), BuyResponse::class.java) }.getOrNull()
            // A 402 maps to InsufficientFunds, with missing amounts defaulting to 0; a 402
            // carrying need 50000 and have 12000 kopecks yields InsufficientFunds(50000, 12000).
            // Any other code becomes Failure, preferring reason, then error, then the status text.
            // For a 2xx with ok false, the error body is null, Gson returns null, and the reason
            // becomes HTTP 200.
            when (resp.code()) {
                402 -> PurchaseOutcome.InsufficientFunds(
                    needKopecks = errBody?.needKopecks ?: 0,
                    haveKopecks = errBody?.haveKopecks ?: 0,
                )
                else -> PurchaseOutcome.Failure(
                    reason = errBody?.reason ?: errBody?.error ?: "HTTP ${resp.code()}",
                )
            }
        }
    }

    suspend fun topup(paymentMethod: String, amount: Int): Result<TopupResponse> = runCatching {
        // TopupRequest takes amount first, although this method takes paymentMethod first.
        val resp = api.topupBalance(TopupRequest(amount, paymentMethod))
        val body = resp.body()
        // A blank payUrl counts as failure even on a 2xx, so a successful result always has a
        // non-blank payUrl.
        if (resp.isSuccessful && body != null && body.payUrl.isNotBlank()) {
            body
        } else {
            val errBody = runCatching { gson.fromJson(resp.errorBody()?.string(), TopupResponse::class.java) }.getOrNull()
            // The message is the server's error field when present, otherwise the status, for
            // example HTTP 400.
            throw Exception(errBody?.error ?: "HTTP ${resp.code()}")
        }
    }

    /** Stores the auth token and the user profile of a successful login. */
    fun saveSession(resp: AuthResponse) {
        // Both stored values are overwritten, replacing any earlier session.
        prefs.authToken = resp.token
        prefs.authUserJson = gson.toJson(resp.user)
    }

    /** First app location that has a non-blank uuid. */
    suspend fun firstLocation(): Result<AppLocation> = runCatching {
        val resp = api.getAppLocations()
        // Entries with a null or blank uuid are skipped; the body is read even on a failure
        // status, but the status check below still decides the result.
        val first = resp.body()?.locations?.firstOrNull { !it.uuid.isNullOrBlank() }
        // An empty list, or one where every uuid is blank, fails the same way as an HTTP error.
        if (resp.isSuccessful && first != null) first
        else throw Exception("Локации недоступны")
    }

}
