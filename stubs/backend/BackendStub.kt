// Stand-in for the app's backend (the AuthApiService API, normally at https://service.example/api/):
// an okhttp MockWebServer on loopback whose dispatcher keeps accounts, tokens, email codes, Telegram
// sign-ins, devices, keys, billing and support messages in memory. Tests read the email codes and
// confirm Telegram sign-ins through its methods. Billing never pays by itself: `buy` answers 402
// until a test's own call sets a balance, and `topup` only opens an unpaid order.
package backend

import com.cynotia.vpn.network.AppConfigResponse
import com.cynotia.vpn.network.AppCountryGroup
import com.cynotia.vpn.network.AppDevice
import com.cynotia.vpn.network.AppKey
import com.cynotia.vpn.network.AppKeysResponse
import com.cynotia.vpn.network.AppLocation
import com.cynotia.vpn.network.AppLocationsResponse
import com.cynotia.vpn.network.AppUser
import com.cynotia.vpn.network.AuthResponse
import com.cynotia.vpn.network.BillingResponse
import com.cynotia.vpn.network.BuyRequest
import com.cynotia.vpn.network.BuyResponse
import com.cynotia.vpn.network.DeviceRegisterRequest
import com.cynotia.vpn.network.DeviceRegisterResponse
import com.cynotia.vpn.network.DevicesResponse
import com.cynotia.vpn.network.EmailOtpRequest
import com.cynotia.vpn.network.EmailOtpRequestResponse
import com.cynotia.vpn.network.EmailOtpVerifyRequest
import com.cynotia.vpn.network.GoogleAuthRequest
import com.cynotia.vpn.network.LoginRequest
import com.cynotia.vpn.network.MeResponse
import com.cynotia.vpn.network.OkResponse
import com.cynotia.vpn.network.PayMethods
import com.cynotia.vpn.network.RegisterRequest
import com.cynotia.vpn.network.RevokeDeviceRequest
import com.cynotia.vpn.network.SupportListResponse
import com.cynotia.vpn.network.SupportMessage
import com.cynotia.vpn.network.SupportSendRequest
import com.cynotia.vpn.network.SupportUploadResponse
import com.cynotia.vpn.network.TariffDto
import com.cynotia.vpn.network.TariffsResponse
import com.cynotia.vpn.network.TgAuthPollResponse
import com.cynotia.vpn.network.TgAuthRequestResponse
import com.cynotia.vpn.network.TgLinkCodeResponse
import com.cynotia.vpn.network.TopupRequest
import com.cynotia.vpn.network.TopupResponse
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.Closeable
import java.net.InetAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okio.Buffer

/**
 * Serves the API under `/api/`, subscriptions under `/sub/{uuid}`, uploaded photos under
 * `/uploads/{id}`, top-up pages under `/pay/{orderId}` and the bot link under `/tg/start`. Authed calls need
 * `Authorization: Bearer <token>` with a token it issued, else 401. With [tls] it speaks HTTPS.
 */
class BackendStub(tls: HandshakeCertificates? = null) : Closeable {

    private class Account(val id: Long, val email: String, var password: String?, var name: String?) {
        var tgId: Long? = null
        var tgUsername: String? = null
        var balanceKopecks = 0L
        var proExpiresAt: Instant? = null
        var deviceLimit: Int? = null
        val devices = LinkedHashMap<String, AppDevice>()
        val keys = mutableListOf<AppKey>()
        val support = mutableListOf<SupportMessage>()
        var supportReadUpTo = 0L
        val referralCode = "REF$id"
    }

    private class TgSession(val code: String, val createdAt: Instant) { var accountId: Long? = null }
    private class Upload(val contentType: String, val bytes: ByteArray)

    private val gson = Gson()
    private val random = SecureRandom()
    private val lock = Any()
    private val server = MockWebServer()
    private val accounts = mutableListOf<Account>()
    private val tokens = HashMap<String, Long>()
    private val emailCodes = HashMap<String, Pair<String, Instant>>()
    private val tgSessions = HashMap<String, TgSession>()
    private val tgLinkCodes = HashMap<String, Long>()
    private val subscriptions = HashMap<String, String>()
    private val uploads = HashMap<String, Upload>()
    private val orders = HashMap<String, TopupResponse>()
    private var nextId = 1L

    /** What `app/account/config` answers; its deviceLimitDefault is the device limit of every account. */
    @Volatile var appConfig = AppConfigResponse()
    @Volatile var tariffs = listOf(TariffDto("month", "1 месяц", 199, 30), TariffDto("year", "1 год", 1490, 365))
    @Volatile var locations = listOf(
        AppLocation("squad-nl", "Нидерланды", "nl"),
        AppLocation("squad-de", "Германия", "de"),
    )
    /** Host name put in the URLs it hands out (subscriptions, uploads, pay pages); the app refuses loopback names there. */
    @Volatile var publicHost: String? = null

    init {
        if (tls != null) server.useHttps(tls.sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                synchronized(lock) {
                    try {
                        route(request)
                    } catch (e: RuntimeException) {
                        json(400, mapOf("error" to "bad request: ${e.message}"))
                    }
                }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
    }

    /** Base URL for Retrofit, e.g. `http://127.0.0.1:port/api/`. */
    val apiUrl: HttpUrl get() = server.url("/api/")
    val port: Int get() = server.port

    override fun close() = server.shutdown()

    // ─── Calls for tests ─────────────────────────────────────────────────────

    /** Forgets every token it issued, as when sessions expire: authed calls get 401. */
    fun expireSessions() = synchronized(lock) { tokens.clear() }

    /** The last one-time code mailed to [email] and not yet used. */
    fun emailCode(email: String): String? = synchronized(lock) { emailCodes[email.lowercase()]?.first }

    /** What the Telegram bot does when a user sends it [code]: the session of that code signs in. */
    fun confirmTelegram(code: String, tgId: Long, tgUsername: String?): Boolean = synchronized(lock) {
        val session = tgSessions.values.firstOrNull { it.code == code } ?: return false
        val account = accounts.firstOrNull { it.tgId == tgId }
            ?: newAccount("tg$tgId@telegram.invalid", null, tgUsername).also { it.tgId = tgId }
        account.tgUsername = tgUsername
        session.accountId = account.id
        true
    }

    /** What the Telegram bot does with a link code from `auth/tg-link-code`. */
    fun linkTelegram(code: String, tgId: Long, tgUsername: String?): Boolean = synchronized(lock) {
        val account = tgLinkCodes.remove(code)?.let(::byId) ?: return false
        account.tgId = tgId
        account.tgUsername = tgUsername
        true
    }

    fun setBalance(email: String, kopecks: Long) = synchronized(lock) { byEmail(email)!!.balanceKopecks = kopecks }

    fun setDeviceLimit(email: String, limit: Int) = synchronized(lock) { byEmail(email)!!.deviceLimit = limit }

    /** Gives [email] a key whose subscription URL this server serves with [body]. */
    fun addKey(email: String, countryTitle: String, countryCode: String, body: String): AppKey = synchronized(lock) {
        issueKey(byEmail(email)!!, null, countryTitle, countryCode, "Ключ $countryTitle", 30, body)
    }

    fun removeKey(email: String, keyId: Long) = synchronized(lock) { byEmail(email)!!.keys.removeAll { it.id == keyId } }

    /** A reply from the support team. */
    fun reply(email: String, text: String) = synchronized(lock) {
        byEmail(email)!!.support += SupportMessage(nextId++, "support", text, false, Instant.now().toString(), null)
    }

    /** Support replies the user has not marked read. */
    fun unreadReplies(email: String): Int = synchronized(lock) {
        val account = byEmail(email)!!
        account.support.count { it.direction == "support" && it.id > account.supportReadUpTo }
    }

    // ─── Dispatch ────────────────────────────────────────────────────────────

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val get = request.method == "GET"
        if (get && path.startsWith("/sub/")) {
            val body = subscriptions[path.removePrefix("/sub/")] ?: return json(404, mapOf("error" to "not found"))
            return MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body)
        }
        if (get && path.startsWith("/uploads/")) {
            val upload = uploads[path.removePrefix("/uploads/")] ?: return json(404, mapOf("error" to "not found"))
            return MockResponse().setHeader("Content-Type", upload.contentType).setBody(Buffer().write(upload.bytes))
        }
        if (get && path.startsWith("/pay/")) {
            val order = orders[path.removePrefix("/pay/")] ?: return json(404, mapOf("error" to "not found"))
            return MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("Заказ ${order.orderId}: ${order.amountRub} ₽, ожидает оплаты")
        }
        if (get && path == "/tg/start") {
            return MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                .setBody("Бот: отправьте код ${request.requestUrl!!.queryParameter("code")}")
        }
        val endpoint = request.method + " " + path.removePrefix("/api/")
        when (endpoint) {
            "POST auth/login" -> return login(parse(request))
            "POST auth/register" -> return register(parse(request))
            "POST auth/email/request" -> return requestEmailCode(parse(request))
            "POST auth/email/verify" -> return verifyEmailCode(parse(request))
            "POST auth/google" -> return google(parse(request))
            "POST auth/tg/request" -> return requestTg()
            "GET app/account/config" -> return json(200, appConfig)
            "GET app/billing/tariffs" -> return json(200, TariffsResponse(tariffs))
            "GET app/locations" -> return json(200, AppLocationsResponse(locations))
        }
        if (get && path.startsWith("/api/auth/tg/poll/")) return pollTg(path.removePrefix("/api/auth/tg/poll/"))

        val account = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }?.let(::byId)
        val authed = setOf(
            "GET auth/me", "POST auth/tg-link-code", "POST app/account/devices/register", "GET app/account/devices",
            "POST app/account/devices/revoke", "POST app/account/devices/revoke-others", "GET app/keys",
            "GET app/billing", "POST app/billing/buy", "POST app/billing/topup", "GET app/support",
            "POST app/support", "POST app/support/read", "POST app/support/upload",
        )
        if (endpoint !in authed) return json(404, mapOf("error" to "not found"))
        if (account == null) return json(401, mapOf("error" to "unauthorized"))
        return when (endpoint) {
            "GET auth/me" -> json(200, MeResponse(user(account)))
            "POST auth/tg-link-code" -> json(200, TgLinkCodeResponse(newCode().also { tgLinkCodes[it] = account.id }))
            "POST app/account/devices/register" -> registerDevice(account, parse(request))
            "GET app/account/devices" -> json(200, DevicesResponse(limit(account), account.devices.size, account.devices.values.toList()))
            "POST app/account/devices/revoke" -> {
                val removed = account.devices.remove(parse<RevokeDeviceRequest>(request).deviceId) != null
                json(if (removed) 200 else 404, OkResponse(removed, if (removed) 1 else 0))
            }
            "POST app/account/devices/revoke-others" -> {
                val keep = parse<RevokeDeviceRequest>(request).deviceId
                val others = account.devices.keys.filter { it != keep }
                others.forEach { account.devices.remove(it) }
                json(200, OkResponse(true, others.size))
            }
            "GET app/keys" -> json(200, AppKeysResponse(
                account.keys.groupBy { it.squadUuid to it.countryTitle }.map { (k, keys) ->
                    AppCountryGroup(k.first, k.second ?: "VPN", keys.first().countryCode, keys)
                },
                account.keys.toList(),
            ))
            "GET app/billing" -> json(200, BillingResponse(
                account.balanceKopecks, account.balanceKopecks / 100.0, listOf(100, 300, 500), MIN_RUB, PAY_METHODS,
            ))
            "POST app/billing/buy" -> buy(account, parse(request))
            "POST app/billing/topup" -> topup(parse(request))
            "GET app/support" -> json(200, SupportListResponse(account.support.toList()))
            "POST app/support" -> sendSupport(account, parse(request))
            "POST app/support/read" -> {
                account.supportReadUpTo = account.support.maxOfOrNull { it.id } ?: 0
                json(200, mapOf("ok" to true))
            }
            else -> upload(request)
        }
    }

    // ─── Auth ────────────────────────────────────────────────────────────────

    private fun login(req: LoginRequest): MockResponse {
        val email: String? = req.email
        val account = email?.let(::byEmail)
        if (account?.password == null || account.password != req.password) {
            return json(401, mapOf("error" to "Неверный email или пароль"))
        }
        return signIn(account)
    }

    private fun register(req: RegisterRequest): MockResponse {
        val email: String? = req.email
        val password: String? = req.password
        if (email == null || !email.isEmail()) return json(400, mapOf("error" to "Некорректный email"))
        if (password == null || password.length < 6) return json(400, mapOf("error" to "Пароль короче 6 символов"))
        if (byEmail(email) != null) return json(409, mapOf("error" to "Email уже зарегистрирован"))
        return signIn(newAccount(email, password, req.name))
    }

    private fun requestEmailCode(req: EmailOtpRequest): MockResponse {
        val email: String? = req.email
        if (email == null || !email.isEmail()) return json(400, mapOf("error" to "Некорректный email"))
        emailCodes[email.lowercase()] = newCode() to Instant.now().plus(10, ChronoUnit.MINUTES)
        return json(200, EmailOtpRequestResponse(true))
    }

    private fun verifyEmailCode(req: EmailOtpVerifyRequest): MockResponse {
        val given: String? = req.email
        val email = given?.lowercase() ?: return json(400, mapOf("error" to "Некорректный email"))
        val sent = emailCodes[email]
        if (sent == null || sent.second.isBefore(Instant.now())) return json(400, mapOf("error" to "Код истёк, запросите новый"))
        if (sent.first != req.code) return json(400, mapOf("error" to "Неверный код"))
        emailCodes.remove(email)
        return signIn(byEmail(email) ?: newAccount(email, null, null))
    }

    /** Any id token is accepted; the email comes from its JWT payload if it has one. */
    private fun google(req: GoogleAuthRequest): MockResponse {
        val idToken: String? = req.idToken
        if (idToken.isNullOrBlank()) return json(400, mapOf("error" to "idToken required"))
        val fromJwt = runCatching {
            val payload = String(Base64.getUrlDecoder().decode(idToken.split('.')[1]))
            JsonParser.parseString(payload).asJsonObject.get("email").asString
        }.getOrNull()
        val email = fromJwt ?: (sha256(idToken).take(12) + "@google.invalid")
        return signIn(byEmail(email) ?: newAccount(email, null, null))
    }

    private fun requestTg(): MockResponse {
        val code = newCode()
        val token = newToken()
        tgSessions[token] = TgSession(code, Instant.now())
        return json(200, TgAuthRequestResponse(code, token, url("/tg/start?code=$code"), "Отправьте боту код $code"))
    }

    private fun pollTg(token: String): MockResponse {
        val session = tgSessions[token] ?: return json(404, TgAuthPollResponse(false, error = "not_found"))
        if (session.createdAt.plus(5, ChronoUnit.MINUTES).isBefore(Instant.now())) {
            tgSessions.remove(token)
            return json(410, TgAuthPollResponse(false, error = "expired"))
        }
        val account = session.accountId?.let(::byId) ?: return json(200, TgAuthPollResponse(false, waiting = true))
        tgSessions.remove(token)
        val issued = newToken().also { tokens[it] = account.id }
        return json(200, TgAuthPollResponse(true, false, issued, user(account)))
    }

    private fun signIn(account: Account): MockResponse {
        val token = newToken()
        tokens[token] = account.id
        return json(200, AuthResponse(token, user(account)))
    }

    // ─── Devices ─────────────────────────────────────────────────────────────

    private fun registerDevice(account: Account, req: DeviceRegisterRequest): MockResponse {
        val deviceId: String? = req.deviceId
        if (deviceId.isNullOrBlank()) return json(400, DeviceRegisterResponse(false, "bad_request"))
        val limit = limit(account)
        if (deviceId !in account.devices && account.devices.size >= limit) {
            return json(403, DeviceRegisterResponse(false, "device_limit", limit, account.devices.size))
        }
        account.devices[deviceId] = AppDevice(deviceId, req.deviceName, req.platform, req.appVersion, req.osVersion, Instant.now().toString())
        return json(200, DeviceRegisterResponse(true, null, limit, account.devices.size))
    }

    private fun limit(account: Account) = account.deviceLimit ?: appConfig.deviceLimitDefault

    // ─── Billing ─────────────────────────────────────────────────────────────

    private fun buy(account: Account, req: BuyRequest): MockResponse {
        val tariff = tariffs.firstOrNull { it.code == req.tariffCode }
            ?: return json(400, BuyResponse(reason = "Неизвестный тариф"))
        val location = locations.firstOrNull { it.uuid == req.squadUuid }
            ?: return json(400, BuyResponse(reason = "Неизвестная локация"))
        val price = tariff.priceRub * 100L
        if (account.balanceKopecks < price) {
            return json(402, BuyResponse(false, "insufficient_funds", null, price, account.balanceKopecks))
        }
        account.balanceKopecks -= price
        val from = maxOf(Instant.now(), account.proExpiresAt ?: Instant.EPOCH)
        account.proExpiresAt = from.plus(tariff.durationDays.toLong(), ChronoUnit.DAYS)
        issueKey(account, location.uuid, req.squadTitle ?: location.title, req.countryCode ?: location.countryCode,
            tariff.title, tariff.durationDays, "")
        return json(200, BuyResponse(ok = true))
    }

    /** Opens an unpaid order; the balance changes only through a test's own [setBalance]. */
    private fun topup(req: TopupRequest): MockResponse {
        if (req.amountRub < MIN_RUB) return json(400, TopupResponse(error = "Минимальная сумма $MIN_RUB ₽", minRub = MIN_RUB))
        val method: String? = req.method
        val enabled = mapOf("card" to PAY_METHODS.card, "sbp" to PAY_METHODS.sbp, "stars" to PAY_METHODS.stars)
        if (enabled[method] != true) return json(400, TopupResponse(error = "Способ оплаты недоступен", minRub = MIN_RUB))
        val orderId = "order-${nextId++}"
        val order = TopupResponse(true, method!!, req.amountRub, url("/pay/$orderId"), orderId, null, MIN_RUB)
        orders[orderId] = order
        return json(200, order)
    }

    private fun issueKey(
        account: Account, squadUuid: String?, countryTitle: String, countryCode: String?, name: String, days: Int, body: String,
    ): AppKey {
        val uuid = UUID.randomUUID().toString()
        subscriptions[uuid] = body
        val key = AppKey(nextId++, uuid, url("/sub/$uuid"), name, days, null, limit(account), squadUuid, countryTitle,
            countryCode, Instant.now().plus(days.toLong(), ChronoUnit.DAYS).toString(), "active")
        account.keys += key
        return key
    }

    // ─── Support ─────────────────────────────────────────────────────────────

    private fun sendSupport(account: Account, req: SupportSendRequest): MockResponse {
        val body: String? = req.body
        if (body.isNullOrBlank() && req.photoUrl == null) return json(400, mapOf("error" to "Пустое сообщение"))
        val message = SupportMessage(nextId++, "user", body ?: "", false, Instant.now().toString(), req.photoUrl)
        account.support += message
        return json(200, mapOf("ok" to true, "id" to message.id))
    }

    private fun upload(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return json(400, SupportUploadResponse(false, null))
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                if (part.headers["Content-Disposition"]?.contains("filename=") != true) continue
                val bytes = part.body.readByteArray()
                if (bytes.size > MAX_UPLOAD) return json(413, SupportUploadResponse(false, null))
                val id = "${nextId++}-${sha256(bytes).take(12)}"
                uploads[id] = Upload(part.headers["Content-Type"] ?: "application/octet-stream", bytes)
                return json(200, SupportUploadResponse(true, url("/uploads/$id")))
            }
        }
        return json(400, SupportUploadResponse(false, null))
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private fun user(a: Account): AppUser {
        val pro = a.proExpiresAt
        return AppUser(a.id, a.email, a.name, null, a.tgId, a.tgUsername, pro != null && pro.isAfter(Instant.now()),
            pro?.toString(), a.referralCode)
    }

    private fun newAccount(email: String, password: String?, name: String?) =
        Account(nextId++, email.lowercase(), password, name).also { accounts += it }

    private fun byEmail(email: String) = accounts.firstOrNull { it.email == email.lowercase() }
    private fun byId(id: Long) = accounts.firstOrNull { it.id == id }
    private fun String.isEmail() = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(this)
    private fun newCode() = String.format("%06d", random.nextInt(1_000_000))
    private fun newToken() = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    private fun sha256(s: String) = sha256(s.toByteArray())
    private fun sha256(b: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

    private fun url(pathAndQuery: String): String {
        val base = server.url("/").newBuilder()
        publicHost?.let { base.host(it) }
        return base.build().toString().removeSuffix("/") + pathAndQuery
    }

    private inline fun <reified T> parse(request: RecordedRequest): T =
        gson.fromJson(request.body.readUtf8(), T::class.java) ?: throw IllegalArgumentException("empty body")

    private fun json(code: Int, body: Any): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body))

    private companion object {
        const val MIN_RUB = 10
        const val MAX_UPLOAD = 10 * 1024 * 1024
        val PAY_METHODS = PayMethods(card = true, sbp = true, stars = false)
    }
}
