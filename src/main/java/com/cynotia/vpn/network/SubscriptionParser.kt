/*
 * Turns proxy subscription text into Server objects. parseSubscriptionContent detects Sing-box
 * JSON, SIP008 JSON, Clash YAML or a plain list of share links, first on the raw text and then on
 * its Base64-decoded form, and hands the text to the matching format parser. Each share link goes
 * to parseLink, which picks a per-scheme parser by prefix. The scheme parsers share parseQuery for
 * query strings and, when java.net.URI cannot produce a host, parseAuthorityManually. Every parser
 * catches its own exceptions, so bad input becomes a null entry that is dropped, or a shorter
 * list, rather than an error.
 */
package com.cynotia.vpn.network

import android.util.Base64
import com.cynotia.vpn.model.Network
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Security
import com.cynotia.vpn.model.Server
import java.net.URI
import java.net.URLDecoder
import org.json.JSONObject

object SubscriptionParser {

    fun parseLink(link: String): Server? {
        return when {
            link.startsWith("cynotia://") -> parseCynotia(link)
            link.startsWith("vless://") -> parseVless(link)
            link.startsWith("vmess://") -> parseVmess(link)
            link.startsWith("trojan://") -> parseTrojan(link)
            link.startsWith("ss://") -> parseShadowsocks(link)
            link.startsWith("hysteria2://") || link.startsWith("hy2://") -> parseHysteria2(link)
            link.startsWith("tuic://") -> parseTuic(link)
            link.startsWith("wg://") -> parseWireGuard(link)
            else -> null
        }
    }

    private fun isPrivateAddress(host: String): Boolean {
        val lower = host.lowercase().trim()
        // localhost
        if (lower == "localhost") return true
        // IPv4 localhost
        if (lower.startsWith("127.")) return true
        // IPv4 private ranges
        if (lower.startsWith("10.")) return true
        if (lower.startsWith("192.168.")) return true
        if (lower.startsWith("169.254.")) return true // link-local
        if (lower.startsWith("172.16.") || lower.startsWith("172.17.") ||
            lower.startsWith("172.18.") || lower.startsWith("172.19.") ||
            lower.startsWith("172.20.") || lower.startsWith("172.31.")) return true
        // IPv6 localhost
        if (lower == "::1" || lower.startsWith("[::1]")) return true
        // IPv6 private (ULA: fc00::/7, link-local: fe80::/10)
        if (lower.startsWith("fc") || lower.startsWith("fd") || lower.startsWith("fe80")) return true
        return false
    }

    /**
     * The result is always a list: unknown lines are skipped, and JSON or YAML that fails partway
     * yields the servers read before the failure.
     */
    fun parseSubscriptionContent(raw: String): List<Server> {
        val content = raw.trim()
        
        // Try Sing-box format first
        if (content.startsWith("{") && content.contains("\"outbounds\"")) {
            return parseSingBox(content)
        }
        
        // Try SIP008
        if (content.startsWith("{") && content.contains("\"servers\"")) {
            return parseSip008(content)
        }
        
        // Try Clash YAML format
        if (content.startsWith("proxies:") || content.startsWith("port:")) {
            return parseClash(content)
        }

        // Handle mixed lists and base64
        val decoded = tryBase64Decode(content)
        // Once the decode succeeds the decoded text is used exclusively, and the raw line split
        // below is not tried as well.
        if (decoded != null) {
            val trimmedDecoded = decoded.trim()
            return when {
                trimmedDecoded.startsWith("{") && trimmedDecoded.contains("\"outbounds\"") -> parseSingBox(trimmedDecoded)
                trimmedDecoded.startsWith("{") && trimmedDecoded.contains("\"servers\"") -> parseSip008(trimmedDecoded)
                trimmedDecoded.startsWith("proxies:") || trimmedDecoded.startsWith("port:") -> parseClash(trimmedDecoded)
                else -> trimmedDecoded.lines()
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .mapNotNull { parseLink(it) }
            }
        }

        return content.lines()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .mapNotNull { parseLink(it) }
    }

    /**
     * Returns null for anything that should not be treated as Base64: text that already contains a
     * known link scheme, text that Base64.decode rejects with an exception, or decoded output that
     * looks like neither links, JSON nor a proxies section.
     */
    private fun tryBase64Decode(text: String): String? {
        val trimmed = text.trim()
        // Content that already holds proxy links is not base64
        if (trimmed.contains(Regex("(vless|vmess|trojan|ss|hysteria2|hy2|tuic|wg)://"))) return null
        
        return try {
            // Base64.DEFAULT accepts line breaks inside the encoded text, which many subscription
            // bodies contain.
            val decoded = String(Base64.decode(trimmed, Base64.DEFAULT), Charsets.UTF_8).trim()
            // Verify if the decoded content actually looks like a config (JSON or YAML or Links)
            if (decoded.contains("://") || decoded.trimStart().startsWith("{") || decoded.contains("proxies:")) {
                // Control characters mean the decode produced binary junk
                if (decoded.any { it.code in 0..8 }) null else decoded
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Reads the "outbounds" array. Entries whose type is not a proxy protocol, such as direct or
     * selector outbounds, are skipped.
     */
    private fun parseSingBox(json: String): List<Server> {
        val servers = mutableListOf<Server>()
        try {
            val root = JSONObject(json)
            val outbounds = root.optJSONArray("outbounds") ?: return emptyList()
            
            // The try block wraps the whole loop, so an entry that is not an object makes
            // getJSONObject throw and ends parsing, but servers added before it are still
            // returned.
            for (i in 0 until outbounds.length()) {
                val ob = outbounds.getJSONObject(i)
                val type = ob.optString("type")
                val name = ob.optString("tag")
                val address = ob.optString("server")
                // A missing server_port yields 0 from optInt rather than a default port.
                val serverPort = ob.optInt("server_port")
                
                val protocol = when (type) {
                    "vless" -> Protocol.VLESS
                    "vmess" -> Protocol.VMESS
                    "trojan" -> Protocol.TROJAN
                    "shadowsocks" -> Protocol.SHADOWSOCKS
                    "hysteria2" -> Protocol.HYSTERIA2
                    "wireguard" -> Protocol.WIREGUARD
                    "tuic" -> Protocol.TUIC
                    else -> null
                } ?: continue

                val tls = ob.optJSONObject("tls")
                val transport = ob.optJSONObject("transport")

                // Falls back to "id" when "uuid" is absent. Password falls back to "private_key",
                // which is where a WireGuard outbound's key ends up.
                val uuid = ob.optString("uuid", ob.optString("id"))
                val password = ob.optString("password", ob.optString("private_key"))
                
                // REALITY is chosen only when tls.enabled is true and a "reality" object exists;
                // an enabled tls block without it gives TLS, and a missing or disabled block gives
                // NONE.
                val securityType = if (tls?.optBoolean("enabled") == true) {
                    if (tls.optJSONObject("reality") != null) Security.REALITY else Security.TLS
                } else Security.NONE

                val sni = tls?.optString("server_name") ?: ""
                val pbk = tls?.optJSONObject("reality")?.optString("public_key") ?: ""
                val sid = tls?.optJSONObject("reality")?.optString("short_id") ?: ""
                
                val networkType = when (transport?.optString("type")) {
                    "ws" -> Network.WS
                    "grpc" -> Network.GRPC
                    "http" -> Network.H2
                    "httpupgrade" -> Network.HTTPUPGRADE
                    "xhttp" -> Network.XHTTP
                    else -> Network.TCP
                }

                // Uses transport.path if present, else the gRPC service_name, else "/". With no
                // transport object at all the result is "/".
                val path = transport?.optString("path", null) ?: transport?.optString("service_name", null) ?: "/"
                val flow = ob.optString("flow", "")
                val fp = tls?.optJSONObject("utls")?.optString("fingerprint") ?: "chrome"
                val skipCert = tls?.optBoolean("insecure") ?: false
                // Joins the ALPN array with commas, e.g. ["h2","http/1.1"] becomes "h2,http/1.1";
                // no array gives "".
                val alpn = tls?.optJSONArray("alpn")?.let { arr ->
                    (0 until arr.length()).joinToString(",") { arr.getString(it) }
                } ?: ""
                val method = ob.optString("method", "auto")

                // rawLink is built from the tag, so two outbounds with the same tag get the
                // same link.
                servers.add(Server(
                    name = name, address = address, port = serverPort,
                    uuid = uuid, protocol = protocol,
                    network = networkType, security = securityType,
                    sni = sni, fingerprint = fp, publicKey = pbk, shortId = sid,
                    path = path,
                    method = method,
                    password = password,
                    rawLink = "singbox://$name",
                    flow = flow,
                    alpn = alpn,
                    allowInsecure = skipCert
                ))
            }
        } catch (_: Exception) { }
        return servers
    }

    /**
     * Every SIP008 entry is taken as Shadowsocks. The name defaults to the address when "remarks"
     * is missing, and a missing server_port gives 0.
     */
    private fun parseSip008(json: String): List<Server> {
        val servers = mutableListOf<Server>()
        try {
            val root = JSONObject(json)
            val array = root.optJSONArray("servers") ?: return emptyList()
            for (i in 0 until array.length()) {
                val ob = array.getJSONObject(i)
                val address = ob.optString("server")
                val port = ob.optInt("server_port")
                val name = ob.optString("remarks", address)
                // rawLink is only address and port, so two entries with the same endpoint but
                // different credentials share a rawLink.
                servers.add(Server(
                    name = name, address = address, port = port,
                    protocol = Protocol.SHADOWSOCKS,
                    method = ob.optString("method"),
                    password = ob.optString("password"),
                    rawLink = "ss://$address:$port"
                ))
            }
        } catch (_: Exception) {}
        return servers
    }

    /**
     * Works line by line on trimmed text. Each "- " item starts a new map, and "key: value" lines
     * fill the current one. A finished map is turned into a Server when the next item begins or
     * when the input ends.
     */
    private fun parseClash(yaml: String): List<Server> {
        // Simple YAML-like parser for Clash proxies section
        val servers = mutableListOf<Server>()
        val lines = yaml.lines()
        // Lines before the "proxies:" key are ignored, including top-level settings such as
        // "port:".
        var inProxies = false
        var currentProxy: MutableMap<String, String>? = null

        try {
            for (line in lines) {
                // Indentation is dropped, so nested keys are flattened into the proxy's map; a
                // "path:" nested under "ws-opts:" is stored as "path", and a later key with the
                // same name overwrites an earlier one.
                val trimmedLine = line.trim()
                if (trimmedLine.startsWith("proxies:")) {
                    inProxies = true
                    continue
                }
                if (!inProxies) continue

                if (trimmedLine.startsWith("-")) {
                    // Builds the previous item before replacing it. Items that buildServerFromMap
                    // rejects, such as those with no type, are dropped.
                    currentProxy?.let { proxy -> buildServerFromMap(proxy)?.let { servers.add(it) } }
                    val proxy = linkedMapOf<String, String>()
                    currentProxy = proxy
                    // Extract first key if on same line as -
                    val firstPart = (trimmedLine.removePrefix("-").trim())
                    if (firstPart.isNotEmpty()) {
                        val key = firstPart.substringBefore(":").trim()
                        // Only the first colon splits key and value, so "server: [::1]" keeps
                        // "[::1]" whole; one layer of double or single quotes is stripped.
                        val value = firstPart.substringAfter(":").trim().removeSurrounding("\"").removeSurrounding("'")
                        proxy[key] = value
                    }
                } else if (trimmedLine.contains(":") && currentProxy != null) {
                    val key = trimmedLine.substringBefore(":").trim()
                    val value = trimmedLine.substringAfter(":").trim().removeSurrounding("\"").removeSurrounding("'")
                    currentProxy[key] = value
                } else if (trimmedLine.isEmpty() && !line.startsWith(" ")) {
                    // An unindented blank line ends the proxies section
                    break
                }
            }
            // Flushes the last item, which no following "-" line closes.
            currentProxy?.let { proxy -> buildServerFromMap(proxy)?.let { servers.add(it) } }
        } catch (_: Exception) {}
        return servers
    }

    /**
     * Returns null when the map has no "type" or a type outside the listed ones, for example
     * wireguard or a Clash type not handled here.
     */
    private fun buildServerFromMap(map: Map<String, String>): Server? {
        val type = map["type"] ?: return null
        val protocol = when (type.lowercase()) {
            "vless" -> Protocol.VLESS
            "vmess" -> Protocol.VMESS
            "trojan" -> Protocol.TROJAN
            "ss" -> Protocol.SHADOWSOCKS
            "hysteria2" -> Protocol.HYSTERIA2
            "tuic" -> Protocol.TUIC
            else -> return null
        }
        
        val name = map["name"] ?: ""
        val server = map["server"] ?: ""
        // The port defaults to 443 when missing or not a number. Only the literal string "true"
        // for "tls" turns on TLS. Any network other than ws or grpc is treated as TCP.
        return Server(
            name = name, address = server, port = map["port"]?.toIntOrNull() ?: 443,
            uuid = map["uuid"] ?: map["id"] ?: "", protocol = protocol,
            network = if (map["network"] == "ws") Network.WS else if (map["network"] == "grpc") Network.GRPC else Network.TCP,
            security = if (map["tls"] == "true") Security.TLS else Security.NONE,
            sni = map["sni"] ?: "",
            path = map["ws-path"] ?: map["path"] ?: "/",
            method = map["cipher"] ?: "auto",
            password = map["password"] ?: "",
            rawLink = "clash://${map["name"]}"
        )
    }

    /**
     * The link's userinfo becomes the uuid and the fragment the display name. The port defaults to
     * 8501. The sni query parameter falls back to the host.
     */
    private fun parseCynotia(link: String): Server? {
        return try {
            val uri = URI(link)
            val host = uri.host ?: return null
            val port = if (uri.port > 0) uri.port else 8501
            val uuid = uri.userInfo ?: ""
            val params = parseQuery(uri.rawQuery ?: "")
            val fragment = uri.fragment ?: ""
            val name = fragment.ifEmpty { host }

            Server(
                name = name, address = host, port = port,
                uuid = uuid, protocol = Protocol.CYNOTIA,
                network = Network.TCP, security = Security.TLS,
                sni = params["sni"] ?: host,
                publicKey = params["pubkey"] ?: "",
                path = params["transport"] ?: "tcp",
                password = params["psk"] ?: "",
                rawLink = link
            )
        } catch (_: Exception) { null }
    }

    /**
     * Both userinfo and host are required; a link lacking either one returns null instead of a
     * partial server.
     */
    private fun parseVless(link: String): Server? {
        return try {
            val uri = URI(link)
            val uuid = uri.userInfo ?: return null
            val host = uri.host ?: return null
            val port = if (uri.port > 0) uri.port else 443
            val params = parseQuery(uri.rawQuery ?: "")
            val fragment = uri.fragment ?: ""

            val network = when (params["type"]) {
                "ws" -> Network.WS
                "grpc" -> Network.GRPC
                "h2" -> Network.H2
                "httpupgrade" -> Network.HTTPUPGRADE
                "xhttp" -> Network.XHTTP
                else -> Network.TCP
            }

            val security = when (params["security"]) {
                "tls" -> Security.TLS
                "reality" -> Security.REALITY
                "xtls" -> Security.XTLS
                else -> Security.NONE
            }

            // For gRPC the service name comes from serviceName, then authority. If both are empty
            // the path query parameter is used, then "/".
            val serviceName = if (network == Network.GRPC) {
                params["serviceName"] ?: params["authority"] ?: ""
            } else ""

            val name = fragment.ifEmpty { host }

            Server(
                name = name, address = host, port = port,
                uuid = uuid, protocol = Protocol.VLESS,
                network = network, security = security,
                sni = params["sni"] ?: host, 
                fingerprint = params["fp"] ?: "chrome",
                publicKey = params["pbk"] ?: "", 
                shortId = params["sid"] ?: "",
                spiderX = params["spx"] ?: "/", 
                path = if (network == Network.GRPC) serviceName.ifEmpty { params["path"] ?: "/" } else params["path"] ?: "/",
                host = params["host"] ?: "", 
                rawLink = link,
                flow = params["flow"] ?: "",
                alpn = params["alpn"] ?: "",
                xhttpMode = params["mode"] ?: "auto",
                xhttpExtra = params["extra"] ?: ""
            )
        } catch (_: Exception) { null }
    }

    /**
     * The part after the scheme must be Base64 of a JSON object; the decode and JSONObject both
     * throw on bad input, which yields null.
     */
    private fun parseVmess(link: String): Server? {
        return try {
            val json = String(Base64.decode(link.removePrefix("vmess://").trim(), Base64.DEFAULT), Charsets.UTF_8)
            val obj = JSONObject(json)
            val network = when (obj.optString("net", "tcp")) {
                "ws" -> Network.WS
                "grpc" -> Network.GRPC
                "h2" -> Network.H2
                "httpupgrade" -> Network.HTTPUPGRADE
                "xhttp" -> Network.XHTTP
                else -> Network.TCP
            }
            
            val name = obj.optString("ps", "VMess")
            val server = obj.optString("add", "")
            // org.json's optString returns a number as its text, so "port": 443 and "port": "443"
            // both give 443; non-numeric text falls back to 443.
            val port = obj.optString("port", "443").toIntOrNull() ?: 443
            val uuid = obj.optString("id", "")
            val alterId = obj.optString("aid", "0").toIntOrNull() ?: 0
            
            val security = if (obj.optString("tls") == "tls") Security.TLS else Security.NONE
            val sni = obj.optString("sni", "")
            val fp = obj.optString("fp", "chrome")
            val alpn = obj.optString("alpn", "")
            val path = obj.optString("path", "/")
            val host = obj.optString("host", "")
            // Either flag enables skipping certificate checks: allowInsecure as the number 1, or
            // skip-cert-verify as the string "true".
            val allowInsecure = obj.optInt("allowInsecure", 0) == 1 || obj.optString("skip-cert-verify") == "true"
            val xhttpMode = obj.optString("mode", "auto")
            
            Server(
                name = name, address = server, port = port,
                uuid = uuid, alterId = alterId, protocol = Protocol.VMESS,
                network = network, security = security,
                sni = sni, fingerprint = fp,
                path = path, host = host,
                rawLink = link,
                alpn = alpn,
                allowInsecure = allowInsecure,
                xhttpMode = xhttpMode
            )
        } catch (_: Exception) { null }
    }

    /**
     * The password is the link's userinfo. A host is required, and the port defaults to 443.
     */
    private fun parseTrojan(link: String): Server? {
        return try {
            val uri = URI(link)
            val fragment = uri.fragment ?: ""
            val rawQuery = uri.rawQuery ?: ""
            val params = parseQuery(rawQuery)
            
            val network = when (params["type"]) {
                "ws" -> Network.WS
                "grpc" -> Network.GRPC
                "h2" -> Network.H2
                "httpupgrade" -> Network.HTTPUPGRADE
                "xhttp" -> Network.XHTTP
                else -> Network.TCP
            }
            // Unlike parseVless, an absent or unknown security value defaults to TLS here; only an
            // explicit "none" turns it off.
            val security = when (params["security"]) {
                "tls" -> Security.TLS
                "reality" -> Security.REALITY
                "xtls" -> Security.XTLS
                "none" -> Security.NONE
                else -> Security.TLS
            }
            // The service name is read for every network type but used only for gRPC. The
            // authority parameter also serves as the fallback Host header below.
            val serviceName = params["serviceName"] ?: params["authority"] ?: ""

            val host = uri.host ?: return null
            val sni = params["sni"] ?: uri.host ?: ""
            val fp = params["fp"] ?: "chrome"
            val pbk = params["pbk"] ?: ""
            val sid = params["sid"] ?: ""
            val spx = params["spx"] ?: "/"
            
            val path = if (network == Network.GRPC && serviceName.isNotEmpty()) {
                serviceName
            } else {
                params["path"] ?: "/"
            }
            val hostHeader = params["host"] ?: params["authority"] ?: ""
            val alpn = params["alpn"] ?: ""
            val xhttpMode = params["mode"] ?: "auto"

            Server(
                name = fragment.ifEmpty { host }, address = host,
                port = if (uri.port > 0) uri.port else 443,
                protocol = Protocol.TROJAN,
                network = network, security = security,
                sni = sni, fingerprint = fp, publicKey = pbk, shortId = sid,
                spiderX = spx, path = path, host = hostHeader,
                password = uri.userInfo ?: "",
                rawLink = link,
                alpn = alpn,
                xhttpMode = xhttpMode
            )
        } catch (_: Exception) { null }
    }

    private fun parseShadowsocks(link: String): Server? {
        return try {
            val raw = link.removePrefix("ss://")
            // The name is split off before any decoding, so a Base64 body never includes the
            // fragment.
            var content = if (raw.contains("#")) raw.substringBefore("#") else raw
            val name = if (raw.contains("#")) raw.substringAfter("#") else ""
            
            // Simple Base64 often used for SS
            if (!content.contains("@")) {
                // A failed decode leaves the content as it was; the '@' check below then rejects
                // it.
                try {
                    content = String(Base64.decode(content, Base64.DEFAULT), Charsets.UTF_8)
                } catch (_: Exception) {}
            }
            
            val atIndex = content.indexOf('@')
            if (atIndex == -1) return null
            
            val auth = content.substring(0, atIndex)
            val server = content.substring(atIndex + 1)
            
            val finalAuth = if (!auth.contains(":")) {
                try {
                    // Converts URL-safe Base64 characters to the standard alphabet before
                    // decoding; a failure keeps the raw text as "method:password".
                    String(Base64.decode(auth.replace('-', '+').replace('_', '/'), Base64.DEFAULT), Charsets.UTF_8)
                } catch (_: Exception) { auth }
            } else auth
            
            // Only the first colon separates method from password, so a password may contain
            // colons.
            val method = finalAuth.substringBefore(":")
            val password = finalAuth.substringAfter(":")
            
            val hostPort = server.substringBefore("/")
            // IPv6 hosts keep their brackets
            val host = if (hostPort.startsWith("[")) hostPort.substringBefore("]") + "]" else hostPort.substringBeforeLast(":")
            val port = hostPort.substringAfterLast(":").toIntOrNull() ?: 8388

            Server(
                name = URLDecoder.decode(name, "UTF-8").ifEmpty { host },
                address = host, 
                port = port,
                protocol = Protocol.SHADOWSOCKS,
                network = Network.TCP, security = Security.NONE, 
                method = method, // SS method
                password = password, // SS password
                rawLink = link
            )
        } catch (_: Exception) { null }
    }

    /**
     * Handles both scheme spellings by rewriting hy2 to hysteria2. The password is the userinfo.
     * Security is always TLS, and the insecure flag counts only when it equals "1".
     */
    private fun parseHysteria2(link: String): Server? {
        return try {
            val normalized = link.replace("hy2://", "hysteria2://")
            val uri = URI(normalized)
            // java.net.URI leaves host null when the authority is not a valid server name; only
            // then is the authority split by hand.
            val manual = if (uri.host != null) null else parseAuthorityManually(normalized, "hysteria2://")
            
            val host = uri.host ?: manual?.host ?: return null
            val port = if (uri.port > 0) uri.port else (manual?.port ?: 443)
            
            // URI.getUserInfo already returns decoded text, so only the hand-split userinfo is
            // URL-decoded here.
            val auth = uri.userInfo ?: manual?.userInfo?.let { URLDecoder.decode(it, "UTF-8") } ?: ""
            val fragment = uri.fragment ?: manual?.fragment ?: ""
            val query = uri.rawQuery ?: manual?.query ?: ""
            val params = parseQuery(query)
            val name = fragment.ifEmpty { host }

            Server(
                name = name, address = host,
                port = port,
                protocol = Protocol.HYSTERIA2,
                network = Network.TCP, 
                security = Security.TLS,
                sni = params["sni"] ?: host, 
                password = auth,
                rawLink = link,
                alpn = params["alpn"] ?: "",
                allowInsecure = params["insecure"] == "1",
                uploadMbps = params["up"]?.toIntOrNull() ?: 0,
                downloadMbps = params["down"]?.toIntOrNull() ?: 0,
                obfuscation = params["obfs"] ?: "",
                obfsPassword = params["obfs-password"] ?: ""
            )
        } catch (_: Exception) { null }
    }

    /**
     * Userinfo is "uuid:password". A host is required, with the manual split as fallback. ALPN
     * defaults to "h3" and congestion control to "bbr".
     */
    private fun parseTuic(link: String): Server? {
        return try {
            val uri = URI(link)
            val manual = if (uri.host != null) null else parseAuthorityManually(link, "tuic://")
            
            val host = uri.host ?: manual?.host ?: return null
            val port = if (uri.port > 0) uri.port else (manual?.port ?: 443)

            val credentials = uri.userInfo ?: manual?.userInfo?.let { URLDecoder.decode(it, "UTF-8") } ?: ""
            // With no colon, substringAfter returns the whole string, so "abc" gives both uuid and
            // password "abc".
            val uuid = credentials.substringBefore(":")
            val password = credentials.substringAfter(":")
            val fragment = uri.fragment ?: manual?.fragment ?: ""
            val query = uri.rawQuery ?: manual?.query ?: ""
            val params = parseQuery(query)
            val name = fragment.ifEmpty { host }

            Server(
                name = name, address = host, port = port,
                uuid = uuid, protocol = Protocol.TUIC,
                network = Network.TCP, security = Security.TLS,
                sni = params["sni"] ?: host,
                password = password, 
                rawLink = link,
                alpn = params["alpn"] ?: "h3",
                allowInsecure = params["allow_insecure"] == "1" || params["insecure"] == "1",
                congestionControl = params["congestion_control"] ?: params["cc"] ?: "bbr"
            )
        } catch (_: Exception) { null }
    }

    /**
     * The text after the scheme, up to "#", must be Base64 of a WireGuard config. Only the
     * Endpoint, PublicKey and PrivateKey lines are read; the private key is stored in the password
     * field.
     */
    private fun parseWireGuard(link: String): Server? {
        return try {
            val content = link.removePrefix("wg://")
            val name = content.substringAfter("#", "")
            val mainPart = content.substringBefore("#")
            
            val decoded = String(Base64.decode(mainPart, Base64.DEFAULT), Charsets.UTF_8)
            
            var endpoint = ""
            var publicKey = ""
            var privateKey = ""
            
            // Later matching lines overwrite earlier ones, so with several peers the last peer's
            // endpoint and public key win.
            decoded.lines().forEach { line ->
                val trimmed = line.trim()
                when {
                    // Only the first "=" separates key from value, so Base64 keys keep their
                    // trailing "=" padding.
                    trimmed.startsWith("Endpoint", true) -> endpoint = trimmed.substringAfter("=").trim()
                    trimmed.startsWith("PublicKey", true) -> publicKey = trimmed.substringAfter("=").trim()
                    trimmed.startsWith("PrivateKey", true) -> privateKey = trimmed.substringAfter("=").trim()
                }
            }
            
            val host = endpoint.substringBeforeLast(":")
            val port = endpoint.substringAfterLast(":").toIntOrNull() ?: 51820

            Server(
                name = URLDecoder.decode(name, "UTF-8").ifEmpty { host },
                address = host, port = port,
                protocol = Protocol.WIREGUARD,
                publicKey = publicKey,
                password = privateKey,
                rawLink = link
            )
        } catch (_: Exception) { null }
    }

    /**
     * Pairs without "=" are dropped, and a repeated key keeps its last value. Values are
     * URL-decoded but keys are not, and "+" in a value becomes a space.
     */
    private fun parseQuery(query: String): Map<String, String> {
        return query.split("&")
            .filter { it.contains("=") }
            .associate { param ->
                val key = param.substringBefore("=")
                val value = URLDecoder.decode(param.substringAfter("=", param), "UTF-8")
                key to value
            }
    }

    /**
     * Pieces of a link split without java.net.URI; each is null when absent, and host is also null
     * when empty.
     */
    data class ManualUri(
        val userInfo: String?,
        val host: String?,
        val port: Int?,
        val query: String?,
        val fragment: String?
    )

    private fun parseAuthorityManually(link: String, scheme: String): ManualUri? {
        return try {
            val rest = link.removePrefix(scheme)
            val fragment = rest.substringAfter("#", "").ifEmpty { null }?.let {
                URLDecoder.decode(it, "UTF-8")
            }
            val noFragment = rest.substringBefore("#")
            val query = noFragment.substringAfter("?", "").ifEmpty { null }
            val noQuery = noFragment.substringBefore("?")
            // The first '@' ends the userinfo; with no '@' the whole remainder is the authority.
            val atIndex = noQuery.indexOf('@')
            val userInfo = if (atIndex >= 0) noQuery.substring(0, atIndex) else null
            val authority = if (atIndex >= 0) noQuery.substring(atIndex + 1) else noQuery
            val host: String
            val port: Int?
            if (authority.startsWith("[")) {
                host = authority.substringBefore("]").trimStart('[')
                port = authority.substringAfterLast("]:").toIntOrNull()
            } else {
                // "example.com:443/" yields host "example.com" and port 443; anything after "/" is
                // discarded.
                host = authority.substringBefore(":").substringBefore("/")
                val portStr = authority.substringAfter(":", "").substringBefore("/")
                port = portStr.toIntOrNull()
            }
            ManualUri(userInfo, host.ifEmpty { null }, port, query, fragment)
        } catch (_: Exception) { null }
    }
}
