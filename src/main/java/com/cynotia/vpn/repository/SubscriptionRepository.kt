/*
 * Manages VPN subscriptions and single server links on top of the DAOs, an HTTP client and secure
 * prefs. The public suspend methods mostly move work onto the IO dispatcher and hand it to helper
 * blocks or action objects that receive this repository, so the DAOs, prefs and API are internal
 * rather than private. fetchSubscription rejects local and private hosts, downloads the body with
 * optional device headers, and merges the body with response headers into a SubscriptionInfo. The
 * companion helpers parse the traffic header, decode optional Base64 text and build a fallback
 * description from the subscription's own lines.
 */
package com.cynotia.vpn.repository

import android.os.Build
import android.util.Base64
import com.cynotia.vpn.data.ServerDao
import com.cynotia.vpn.data.SubscriptionDao
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.network.AuthApiService
import com.cynotia.vpn.network.SubscriptionParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.SecurePrefs
import unnamed.SubscriptionInfo
import java.net.URI
import java.net.URL
import java.net.URLDecoder

/**
 * Internal constructor properties stay reachable from module code that is given this repository,
 * such as the action objects constructed below.
 */
class SubscriptionRepository(
    internal val subscriptionDao: SubscriptionDao,
    internal val serverDao: ServerDao,
    private val httpClient: OkHttpClient,
    internal val prefs: SecurePrefs,
    internal val api: AuthApiService,
) {
    /**
     * Returns the same instance as subscriptionDao under a public name.
     */
    val dao: SubscriptionDao get() = subscriptionDao

    suspend fun saveSubscription(subscription: Subscription): Unit = withContext(Dispatchers.IO) {
        saveSubscriptionBlock(subscription)
    }

    suspend fun deleteSubscription(subscription: Subscription): Unit = withContext(Dispatchers.IO) {
        deleteSubscriptionBlock(subscription)
    }

    suspend fun pinSubscription(subscription: Subscription): Unit = withContext(Dispatchers.IO) {
        pinSubscriptionBlock(subscription)
    }

    /**
     * The action gets this repository and uses its members; its Result is returned unchanged.
     */
    suspend fun addSubscription(url: String, name: String): Result<Subscription> = withContext(Dispatchers.IO) {
        AddSubscriptionAction(this@SubscriptionRepository, url, name).run()
    }

    /**
     * Parses the link, refuses a link already stored, inserts it, and auto-selects it only when no
     * server is selected yet; any exception thrown on the way is returned as Result.failure.
     */
    suspend fun addSingleLink(link: String): Result<Unit> {
        return try {
            val entity = SubscriptionParser.parseLink(link)
                ?: return Result.failure(Exception("Неверный формат ссылки"))

            // Проверяем на дубликат
            val existing = serverDao.getByRawLink(link)
            if (existing != null) {
                return Result.failure(Exception("Сервер уже добавлен"))
            }

            // insertAll returns the new row ids; with a single entity the first id is the added
            // server.
            val ids = serverDao.insertAll(listOf(entity))

            // Если ничего не выбрано — выбираем добавленный
            val selected = serverDao.getSelected()
            // An existing selection is never replaced; the new server is only chosen when nothing
            // is selected.
            if (selected == null && ids.isNotEmpty()) {
                serverDao.selectServer(ids.first())
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun syncAppKeys(): Result<Int> = syncAppKeysBlock()

    suspend fun dedupeSubscriptions() = DedupeSubscriptionsAction(this).run()

    suspend fun updateSubscription(sub: Subscription): Result<Int> = withContext(Dispatchers.IO) {
        updateSubscriptionBody(sub)
    }

    /**
     * Blocking call, since it runs execute() directly; it throws on a rejected host, a non-2xx
     * status, a missing body or a body over 5 MB, and otherwise returns content plus header
     * metadata.
     */
    internal fun fetchSubscription(url: String): SubscriptionInfo {
        // SSRF guard — block loopback / link-local / RFC 1918 hosts.
        val host = java.net.URL(url).host.lowercase()
        // This host check runs on every fetch, on top of validateSubscriptionUrl's. java.net.URL
        // keeps IPv6 literals in brackets, so they are trimmed before comparing.
        val bad = host.isEmpty() 
            || host == "localhost" 
            || host.endsWith(".localhost")
            || host.trim('[', ']').let { h ->
                h == "::1" 
                    || h == "::" 
                    || h.startsWith("fc", ignoreCase = true)
                    || h.startsWith("fd", ignoreCase = true)
                    || h.startsWith("fe80", ignoreCase = true)
            }
            || host.split(".").let { parts ->
                if (parts.size == 4 && parts.all { it.toIntOrNull()?.let { n -> n in 0..255 } == true }) {
                    val a = parts[0].toInt(); val b = parts[1].toInt()
                    a == 127 || a == 10 || a == 0 
                        || (a == 169 && b == 254) 
                        || (a == 172 && b in 16..31) 
                        || (a == 192 && b == 168)
                        || (a == 100 && b in 64..127) // CGNAT
                } else false
            }
        // The host check runs before any request is built, so a rejected host never causes a
        // connection.
        if (bad) throw Exception("Недопустимый хост подписки")

        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "SampleVpn/1.1.0/android")
            .apply {
                // HWID headers
                if (prefs.prefs.getBoolean("sub_send_hwid", true)) {
                    // A stored hwid is preferred; an empty or missing one falls back to the
                    // generated device id. The toggle defaults to true, so headers are sent unless
                    // switched off.
                    val hwid = (prefs.prefs.getString("hwid", "") ?: "").ifEmpty { prefs.getOrCreateDeviceId() }
                    // If no id is available, none of the four device headers are sent.
                    if (hwid.isNotEmpty()) {
                        header("x-hwid", hwid)
                        header("x-device-os", "Android")
                        header("x-ver-os", Build.VERSION.RELEASE ?: "")
                        header("x-device-model", "${Build.MANUFACTURER} ${Build.MODEL}".trim())
                    }
                }
            }
            .build()

        // newBuilder keeps the shared client's configuration but sets 15 second timeouts for this
        // call only.
        val client = httpClient.newBuilder()
            .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
            .build()

        // use closes the response on every path, including the throws below.
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw Exception("HTTP ${response.code}")

            // Bound body size at 5 MB.
            val body = response.body?.source() ?: throw Exception("Пустой ответ")
            // Asks the source to buffer one byte past the limit; if the buffer stays at or below 5
            // MB the source is exhausted and the buffer holds the whole body.
            body.request(5L * 1024 * 1024 + 1)
            // Example: a body of exactly 5,242,880 bytes passes; 5,242,881 bytes is rejected.
            if (body.buffer.size > 5L * 1024 * 1024) throw Exception("Слишком большой ответ сервера (>5MB)")
            val content = body.buffer.readString(Charsets.UTF_8)

            val userInfo = response.header("subscription-userinfo")
            // Without the header, used, total and expiry are all 0.
            val (usedBytes, totalBytes, expireTime) = if (userInfo != null) {
                parseUserInfo(userInfo)
            } else {
                Triple(0L, 0L, 0L)
            }

            // The first present header in this order wins; none gives an empty string.
            val webUrl = (response.header("profile-web-page-url")
                ?: response.header("support-url")
                ?: response.header("x-support-url")
                ?: "").trim()

            // profile-title может быть в base64: префикс — декодировать
            val rawTitle = response.header("profile-title")
                ?: response.header("content-disposition")?.let {
                    // Used only when profile-title is absent; captures the filename value up to a
                    // quote or semicolon.
                    Regex("filename[*]?=[\"']?([^\"';]+)").find(it)?.groupValues?.get(1)
                }
            val title = rawTitle?.trim()?.let { t ->
                val raw = if (t.startsWith("base64:", ignoreCase = true)) t.substring(7).trim() else t
                // When the text does not decode to readable Base64, the trimmed header itself,
                // prefix included, is kept; a blank header gives a null title.
                decodeBase64(raw) ?: t.ifEmpty { null }
            }

            // announce может быть в base64: префикс
            val rawAnnounce = response.header("announce") ?: ""
            val announce = if (rawAnnounce.isNotEmpty()) {
                val raw = if (rawAnnounce.startsWith("base64:", ignoreCase = true)) {
                    rawAnnounce.substring(7).trim()
                } else {
                    rawAnnounce
                }
                // Unlike the title, the fallback here is the text with any base64: prefix already
                // removed.
                decodeBase64(raw) ?: raw
            } else {
                // With no announce header the description comes from the subscription content.
                generateDescriptionFromLinks(content)
            }

            SubscriptionInfo(
                content,
                title,
                usedBytes,
                totalBytes,
                expireTime,
                announce,
                webUrl,
            )
        }
    }

    /**
     * Проверяет, что хост подписки принадлежит собственному домену приложения.
     */
    private fun isOwnHost(url: String): Boolean {
        // A malformed URI or one without a host yields false.
        val host = runCatching { URI(url).host?.lowercase() }.getOrNull()
        // Matches the exact host or any subdomain of the app's domain.
        return host != null && (host == "sub.vpnapp.example" || host.endsWith(".vpnapp.example"))
    }

    /** A subscription URL the app's backend issued (an app key), as opposed to one the user added. */
    internal fun String.isAppKeyUrl(): Boolean = isOwnHost(this)

    /**
     * Извлекает имя подписки из последнего сегмента пути URL (Base64, имя до первой запятой).
     */
    internal fun extractPathName(url: String): String? {
        return try {
            // Trailing slashes are dropped first, so /sub/abc/ yields the segment abc.
            val segment = URL(url).path.trimEnd('/').substringAfterLast('/')
            // Segments under 8 characters, such as abc, give null without decoding.
            if (segment.length < 8) return null
            // Keeps the decoded text before the first comma; blank results become null.
            decodeBase64(segment)?.substringBefore(',')?.trim()?.ifEmpty { null }
        } catch (_: Exception) { null }
    }

    /**
     * Допускает только HTTPS-адреса с публичным хостом.
     */
    internal fun validateSubscriptionUrl(url: String) {
        // URI throws on malformed input, which reaches the caller as an exception.
        val uri = URI(url)
        if (uri.scheme != "https") throw Exception("Только HTTPS подписки поддерживаются")
        val host = uri.host ?: throw Exception("Неверный URL")
        val lower = host.lowercase()
        // Checks are plain text prefixes on the host, so they apply to hostnames as well as IP
        // literals.
        if (lower == "localhost"
            || lower.startsWith("127.")
            || lower.startsWith("10.")
            || lower.startsWith("192.168.")
            || lower.startsWith("169.254.")
            || (16..31).any { lower.startsWith("172.$it.") }
            || lower == "::1"
            || lower == "[::1]"
            || lower.startsWith("fc")
            || lower.startsWith("fd")
            || lower.startsWith("fe80")
        ) {
            throw Exception("Недопустимый хост: $lower")
        }
        if (uri.scheme == "file") throw Exception("Протокол file:// не поддерживается")
    }

    companion object {
        /**
         * Парсит заголовок `subscription-userinfo`.
         * Формат: `upload=N; download=N; total=N; expire=TIMESTAMP`
         */
        private fun parseUserInfo(raw: String): Triple<Long, Long, Long> {
            // Parts that do not split into exactly two pieces around = are dropped; non-numeric
            // values count as 0 and a repeated key keeps its last value.
            val map = raw.split(";").mapNotNull { part ->
                val kv = part.trim().split("=")
                if (kv.size == 2) kv[0].trim() to (kv[1].trim().toLongOrNull() ?: 0L) else null
            }.toMap()

            val upload   = map["upload"]   ?: 0L
            val download = map["download"] ?: 0L
            val total    = map["total"]    ?: 0L
            val expire   = map["expire"]   ?: 0L   // Unix timestamp в секундах

            // Expiry arrives in seconds and is returned in milliseconds; zero or negative stays 0.
            val expireMs = if (expire > 0L) expire * 1000L else 0L

            // Example: upload=100; download=200; total=1000; expire=1700000000 gives (300, 1000,
            // 1700000000000).
            return Triple(upload + download, total, expireMs)
        }

        /**
         * Декодирует Base64.
         */
        private fun decodeBase64(encoded: String): String? {
            return try {
                // Android Base64.decode throws on invalid input, which the catch turns into null.
                val bytes = Base64.decode(encoded, Base64.DEFAULT)
                val decoded = String(bytes, Charsets.UTF_8).trim()
                // Characters below code 9 mark the bytes as binary; text must also contain at
                // least one letter, otherwise null is returned.
                if (decoded.any { it.code < 9 }) null
                else if (decoded.any { it.isLetter() }) decoded
                else null
            } catch (_: Exception) { null }
        }

        /**
         * Строит описание подписки из самой подписки.
         */
        private fun generateDescriptionFromLinks(content: String): String {
            // Content may be one Base64 block or plain lines; undecodable content is used as-is.
            val decoded = decodeBase64(content.trim()) ?: content.trim()

            val protoPrefixes = listOf("vless://", "vmess://", "trojan://", "ss://",
                "hy2://", "hysteria2://", "tuic://", "wg://", "cynotia://")
            val metaPrefixes = listOf("#!name=", "#!desc=", "#!author=", "# !name=")

            // 1. Строки-комментарии
            val comments = decoded.lines()
                .map { it.trim() }
                .filter { line ->
                    line.isNotEmpty()
                    && protoPrefixes.none { line.startsWith(it) }
                    && metaPrefixes.none { line.startsWith(it) }
                }
                .map { line ->
                    when {
                        line.startsWith("# ")  -> line.removePrefix("# ").trim()
                        line.startsWith("// ") -> line.removePrefix("// ").trim()
                        line.startsWith("#")   -> line.removePrefix("#").trim()
                        line.startsWith("//")  -> line.removePrefix("//").trim()
                        else                   -> line
                    }
                }
                .filter { it.isNotEmpty() }
                .take(15)

            // Comment lines take priority over server names.
            if (comments.isNotEmpty()) return comments.joinToString("\n")

            // 2. Имена серверов из fragment (без номера в конце) с количеством повторов
            val numberSuffixRegex = Regex("\\s*[\\u2116#]?\\s*\\d+.*$")
            // LinkedHashMap keeps names in first-seen order.
            val serverNames = LinkedHashMap<String, Int>()
            for (rawLine in decoded.lines()) {
                val line = rawLine.trim()
                if (protoPrefixes.none { line.startsWith(it) }) continue
                val hashIdx = line.indexOf('#')
                // Links without a # fragment carry no name and are skipped.
                if (hashIdx < 0) continue
                val raw = line.substring(hashIdx + 1)
                var name = try {
                    // Malformed percent escapes make decode throw; the raw fragment is used
                    // instead.
                    URLDecoder.decode(raw, "UTF-8").trim()
                } catch (_: Exception) { raw.trim() }
                if (name.isEmpty()) continue
                val baseName = numberSuffixRegex.replace(name, "").trim()
                // If stripping leaves nothing, as with a name made only of digits, the full name
                // is kept.
                if (baseName.isNotEmpty()) name = baseName
                serverNames[name] = (serverNames[name] ?: 0) + 1
            }

            return if (serverNames.isNotEmpty()) {
                // Example: Germany #1, Germany #2 and Japan give Germany (2) and Japan on separate
                // lines.
                serverNames.entries.joinToString("\n") { (name, count) ->
                    if (count > 1) "$name ($count)" else name
                }
            } else ""
        }
    }
}
