package com.cynotia.vpn.network

import backend.BackendStub
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AuthApiServiceTest {
    private val stub = BackendStub()

    @After fun tearDown() = stub.close()

    private fun api(token: String? = null): AuthApiService {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val req = chain.request()
            chain.proceed(if (token == null) req else req.newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        return Retrofit.Builder().baseUrl(stub.apiUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(AuthApiService::class.java)
    }

    private suspend fun signUp(email: String) = api().register(RegisterRequest(email, "secret1")).body()!!.token

    @Test fun loginTokenOpensAuthedCallsAndWrongPasswordGetsServerError() = runBlocking {
        signUp("ann@mail.example")
        val auth = api().login(LoginRequest("ann@mail.example", "secret1")).body()!!
        assertEquals("ann@mail.example", api(auth.token).me().body()!!.user.email)
        assertEquals(401, api().me().code())

        val wrong = api().login(LoginRequest("ann@mail.example", "secret2"))
        assertEquals(401, wrong.code())
        assertTrue(wrong.errorBody()!!.string().contains("Неверный email или пароль"))
    }

    @Test fun emailCodeSignsInAndWrongCodeFails() = runBlocking {
        assertTrue(api().requestEmailOtp(EmailOtpRequest("bob@mail.example")).body()!!.ok)
        val code = stub.emailCode("bob@mail.example")!!
        val wrong = api().verifyEmailOtp(EmailOtpVerifyRequest("bob@mail.example", if (code == "000000") "111111" else "000000"))
        assertEquals(400, wrong.code())

        val auth = api().verifyEmailOtp(EmailOtpVerifyRequest("bob@mail.example", code)).body()!!
        assertEquals("bob@mail.example", api(auth.token).me().body()!!.user.email)
    }

    @Test fun deviceBeyondLimitReportsLimit() = runBlocking {
        stub.appConfig = AppConfigResponse(deviceLimitDefault = 1)
        val token = signUp("cat@mail.example")
        assertTrue(api(token).registerDevice(DeviceRegisterRequest("phone")).body()!!.ok)

        val over = api(token).registerDevice(DeviceRegisterRequest("tablet"))
        val body = Gson().fromJson(over.errorBody()!!.string(), DeviceRegisterResponse::class.java)
        assertFalse(over.isSuccessful)
        assertEquals(DeviceRegisterResponse(false, "device_limit", 1, 1), body)
        assertEquals(listOf("phone"), api(token).listDevices().body()!!.devices.map { it.deviceId })
    }

    @Test fun buyIsRefusedWhileUnpaid() = runBlocking {
        val token = signUp("dan@mail.example")
        val tariff = api().getTariffs().body()!!.tariffs.first()
        val squad = api().getAppLocations().body()!!.locations.first().uuid!!
        assertTrue(api(token).topupBalance(TopupRequest(500)).body()!!.payUrl.isNotBlank())

        val refused = api(token).buyKey(BuyRequest(tariff.code, squad))
        assertEquals(402, refused.code())
        val err = Gson().fromJson(refused.errorBody()!!.string(), BuyResponse::class.java)
        assertEquals(tariff.priceRub * 100L to 0L, err.needKopecks to err.haveKopecks)

        stub.setBalance("dan@mail.example", tariff.priceRub * 100L)
        assertTrue(api(token).buyKey(BuyRequest(tariff.code, squad)).body()!!.ok)
        assertEquals(1, api(token).getAppKeys().body()!!.keys.size)
    }

    @Test fun telegramPollSucceedsOnlyAfterConfirm() = runBlocking {
        val start = api().requestTgAuth().body()!!
        assertFalse(api().pollTgAuth(start.token).body()!!.ok)

        assertTrue(stub.confirmTelegram(start.code, 42L, "eve"))
        val done = api().pollTgAuth(start.token).body()!!
        assertTrue(done.ok)
        assertEquals(42L, api(done.token).me().body()!!.user.tgId)
    }
}
