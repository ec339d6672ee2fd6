/*
 * Builds the configuration strings the VPN service hands to its engines from a Server record and
 * the user's settings. singbox and xray each assemble one proxy outbound from the server's
 * protocol, security and transport fields, plus a SOCKS inbound, DNS servers and routing rules,
 * then serialize with two-space indentation. kernel emits a flat, compact object instead. The
 * functions keep no state, so they can be called in any order. isUdp is the one switch that
 * decides which TCP-only features singbox leaves out, and the service uses it to decide whether a
 * loopback relay is needed.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Network
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Security
import com.cynotia.vpn.model.Server
import org.json.JSONArray
import org.json.JSONObject

/**
 * The configs the service hands the cores: sing-box's and xray's (a local SOCKS5 inbound on
 * [socksPort], one outbound to the server, everything routed through it) and the native kernel's.
 * The outbound dials [upstreamHost]:[upstreamPort]: the loopback relay for TCP protocols, the
 * server itself for the QUIC ones.
 */
internal object CoreConfig {
    /**
     * The service fills this from preferences for each core launch, and the same instance can feed
     * either builder. singbox and xray each map these flags to their own field names, so a new
     * flag has to be read in both.
     */
    class Options(
        val socksPort: Int,
        val listen: String,
        val credentials: SocksCredentials?,
        val dns: List<String>,
        val sniffing: Boolean,
        val mux: Boolean,
        val tcpFastOpen: Boolean,
        /** Split the TLS ClientHello of the proxy outbound. */
        val fragment: Boolean,
        /** Sniffed domains route the connection but do not replace its destination. */
        val routeOnly: Boolean,
        val fakeDns: Boolean,
        /** Route the Russian domain zones ([RU_ZONES]) direct. */
        val ruBypass: Boolean,
    )

    /** .ru, .su and .рф (punycode). */
    private val RU_ZONES = listOf("ru", "su", "xn--p1ai")
    /**
     * Both builders use this one CIDR: sing-box as inet4_range and xray as the ipPool of its
     * fakedns block. Fake answers therefore fall in the same range whichever core runs.
     */
    private const val FAKE_IP_RANGE = "198.18.0.0/15"

    /** QUIC (UDP) protocols, which the TCP relay cannot carry. */
    fun isUdp(server: Server) = server.protocol == Protocol.HYSTERIA2 || server.protocol == Protocol.TUIC

    /**
     * Returns the whole sing-box config as indented JSON and throws IllegalStateException, through
     * error, for a protocol with no branch below. Example: a VLESS server with REALITY over WS
     * gives a vless outbound with a tls.reality block and a ws transport, all aimed at
     * upstreamHost:upstreamPort rather than the server's own address.
     */
    fun singbox(server: Server, upstreamHost: String, upstreamPort: Int, o: Options): String {
        // server and server_port hold the upstream endpoint, which is the loopback relay for TCP
        // protocols. The real server address reaches the core only through the SNI and Host
        // fallbacks further down.
        val out = JSONObject().put("tag", "proxy").put("server", upstreamHost).put("server_port", upstreamPort)
        when (server.protocol) {
            // flow is written only when it is set, so an empty flow leaves the key out instead of
            // sending an empty string.
            Protocol.VLESS -> out.put("type", "vless").put("uuid", server.uuid).apply { if (server.flow.isNotEmpty()) put("flow", server.flow) }
            Protocol.VMESS -> out.put("type", "vmess").put("uuid", server.uuid).put("alter_id", server.alterId).put("security", server.method)
            Protocol.TROJAN -> out.put("type", "trojan").put("password", server.password)
            Protocol.SHADOWSOCKS -> out.put("type", "shadowsocks").put("method", server.method).put("password", server.password)
            Protocol.HYSTERIA2 -> {
                out.put("type", "hysteria2").put("password", server.password)
                // Bandwidth hints go in only when positive, so a value of 0 leaves up_mbps or
                // down_mbps absent.
                if (server.uploadMbps > 0) out.put("up_mbps", server.uploadMbps)
                if (server.downloadMbps > 0) out.put("down_mbps", server.downloadMbps)
                if (server.obfuscation.isNotEmpty()) out.put("obfs", JSONObject().put("type", server.obfuscation).put("password", server.obfsPassword))
            }
            Protocol.TUIC -> out.put("type", "tuic").put("uuid", server.uuid).put("password", server.password).put("congestion_control", server.congestionControl)
            else -> error("sing-box does not run ${server.protocol}")
        }
        // TLS is switched on for QUIC protocols even when security is NONE, because QUIC carries
        // its handshake in TLS. server_name falls back to the server address when no SNI is set.
        if (server.security != Security.NONE || isUdp(server)) {
            val tls = JSONObject().put("enabled", true).put("server_name", server.sni.ifEmpty { server.address })
                .put("insecure", server.allowInsecure)
            // The ALPN setting is one comma-separated string that is split and trimmed, so "h2,
            // http/1.1" becomes ["h2","http/1.1"].
            if (server.alpn.isNotEmpty()) tls.put("alpn", JSONArray(server.alpn.split(",").map { it.trim() }))
            // uTLS and ClientHello fragmentation are applied only to TLS carried over TCP, so QUIC
            // servers get neither.
            if (!isUdp(server)) tls.put("utls", JSONObject().put("enabled", true).put("fingerprint", server.fingerprint))
            if (o.fragment && !isUdp(server)) tls.put("fragment", true)
            // REALITY is added to the same tls object rather than replacing it, so server_name and
            // utls stay beside public_key and short_id.
            if (server.security == Security.REALITY) {
                tls.put("reality", JSONObject().put("enabled", true).put("public_key", server.publicKey).put("short_id", server.shortId))
            }
            out.put("tls", tls)
        }
        // Only WS, gRPC, H2 and HTTPUpgrade add a transport block. Every other network falls
        // through to the else branch and adds nothing.
        when (server.network) {
            Network.WS -> out.put("transport", JSONObject().put("type", "ws").put("path", server.path)
                .put("headers", JSONObject().put("Host", server.host.ifEmpty { server.address })))
            // The gRPC service name is the path with leading and trailing slashes removed, so
            // "/grpc/" becomes "grpc".
            Network.GRPC -> out.put("transport", JSONObject().put("type", "grpc").put("service_name", server.path.trim('/')))
            Network.H2 -> out.put("transport", JSONObject().put("type", "http").put("path", server.path))
            Network.HTTPUPGRADE -> out.put("transport", JSONObject().put("type", "httpupgrade").put("path", server.path).put("host", server.host))
            else -> Unit
        }
        // Multiplex and TCP fast open are skipped for QUIC servers whatever the user setting says.
        if (o.mux && !isUdp(server)) out.put("multiplex", JSONObject().put("enabled", true))
        if (o.tcpFastOpen && !isUdp(server)) out.put("tcp_fast_open", true)

        // The inbound listens on o.listen. The service sets this to all interfaces when LAN access
        // is allowed, and to loopback otherwise.
        val inbound = JSONObject().put("type", "socks").put("tag", "socks-in").put("listen", o.listen).put("listen_port", o.socksPort)
        o.credentials?.let { inbound.put("users", JSONArray().put(JSONObject().put("username", it.username).put("password", it.password))) }
        // sniff_override_destination is the inverse of routeOnly. With routeOnly true the sniffed
        // domain only chooses the route and the original destination is kept.
        if (o.sniffing) inbound.put("sniff", true).put("sniff_override_destination", !o.routeOnly)
        val dns = JSONArray()
        // DNS servers are tagged dns0, dns1 and so on in list order, queried over TCP and sent
        // through the proxy outbound. An empty list gives an empty servers array.
        o.dns.forEachIndexed { i, ip -> dns.put(JSONObject().put("tag", "dns$i").put("address", "tcp://$ip").put("detour", "proxy")) }
        val dnsConfig = JSONObject().put("servers", dns)
        val rules = JSONArray()
        // With fake DNS on, a fakeip server is added, every A and AAAA query is sent to it, and a
        // hijack rule is added for port 53 traffic.
        if (o.fakeDns) {
            dns.put(JSONObject().put("tag", "fakeip").put("address", "fakeip"))
            dnsConfig.put("rules", JSONArray().put(JSONObject().put("query_type", JSONArray().put("A").put("AAAA")).put("server", "fakeip")))
                .put("fakeip", JSONObject().put("enabled", true).put("inet4_range", FAKE_IP_RANGE))
            // The hijack rule goes into the rules array before the RU bypass rule, so port 53
            // traffic is matched by it first.
            rules.put(JSONObject().put("port", 53).put("action", "hijack-dns"))
        }
        // Ad blocking is left out of both cores: each needs a rule file (sing-box a rule-set, xray its geosite.dat), and the app ships none.
        if (o.ruBypass) rules.put(JSONObject().put("domain_suffix", JSONArray(RU_ZONES)).put("outbound", "direct"))
        // route.final names the proxy outbound, so any traffic no rule matches goes through the
        // server. The direct outbound is reached only through rules.
        return JSONObject()
            .put("log", JSONObject().put("level", "info").put("timestamp", true))
            .put("dns", dnsConfig)
            .put("inbounds", JSONArray().put(inbound))
            .put("outbounds", JSONArray().put(out).put(JSONObject().put("type", "direct").put("tag", "direct")))
            .put("route", JSONObject().put("rules", rules).put("final", "proxy"))
            .toString(2)
    }

    /**
     * Returns the xray config as indented JSON. Only VLESS, VMess, Trojan and Shadowsocks get
     * settings, and any other protocol throws through error. None of these four is QUIC, so no
     * isUdp checks are made here.
     */
    fun xray(server: Server, upstreamHost: String, upstreamPort: Int, o: Options): String {
        val settings = when (server.protocol) {
            Protocol.VLESS, Protocol.VMESS -> {
                val user = JSONObject().put("id", server.uuid)
                // A VLESS user always carries encryption "none" and flow, even when flow is empty.
                // A VMess user carries alterId and the cipher from method instead.
                if (server.protocol == Protocol.VLESS) user.put("encryption", "none").put("flow", server.flow)
                else user.put("alterId", server.alterId).put("security", server.method)
                JSONObject().put("vnext", JSONArray().put(JSONObject().put("address", upstreamHost).put("port", upstreamPort).put("users", JSONArray().put(user))))
            }
            Protocol.TROJAN -> JSONObject().put("servers", JSONArray().put(JSONObject().put("address", upstreamHost).put("port", upstreamPort).put("password", server.password)))
            Protocol.SHADOWSOCKS -> JSONObject().put("servers", JSONArray().put(JSONObject().put("address", upstreamHost).put("port", upstreamPort)
                .put("method", server.method).put("password", server.password)))
            else -> error("xray does not run ${server.protocol}")
        }
        // This when is an expression with no else, so it must stay exhaustive. A new Network value
        // will not compile until it is mapped here and in the settings when below.
        val stream = JSONObject().put("network", when (server.network) {
            Network.TCP -> "tcp"; Network.WS -> "ws"; Network.GRPC -> "grpc"; Network.XHTTP -> "xhttp"
            Network.H2 -> "h2"; Network.HTTPUPGRADE -> "httpupgrade"
        })
        // SNI falls back to the server address, just as in singbox.
        val sni = server.sni.ifEmpty { server.address }
        // Any security value other than REALITY and NONE is treated as plain TLS.
        when (server.security) {
            Security.REALITY -> stream.put("security", "reality").put("realitySettings", JSONObject().put("serverName", sni)
                .put("fingerprint", server.fingerprint).put("publicKey", server.publicKey).put("shortId", server.shortId).put("spiderX", server.spiderX))
            Security.NONE -> stream.put("security", "none")
            else -> stream.put("security", "tls").put("tlsSettings", JSONObject().put("serverName", sni)
                .put("allowInsecure", server.allowInsecure).put("fingerprint", server.fingerprint)
                .apply { if (server.alpn.isNotEmpty()) put("alpn", JSONArray(server.alpn.split(",").map { it.trim() })) })
        }
        // The Host fallback to the server address is used only by WS and H2. XHTTP and HTTPUpgrade
        // pass server.host as it is, which may be empty.
        val host = server.host.ifEmpty { server.address }
        when (server.network) {
            Network.WS -> stream.put("wsSettings", JSONObject().put("path", server.path).put("headers", JSONObject().put("Host", host)))
            Network.GRPC -> stream.put("grpcSettings", JSONObject().put("serviceName", server.path.trim('/')))
            Network.XHTTP -> stream.put("xhttpSettings", JSONObject().put("path", server.path).put("host", server.host).put("mode", server.xhttpMode))
            Network.H2 -> stream.put("httpSettings", JSONObject().put("path", server.path).put("host", JSONArray().put(host)))
            Network.HTTPUPGRADE -> stream.put("httpupgradeSettings", JSONObject().put("path", server.path).put("host", server.host))
            Network.TCP -> Unit
        }
        val sockopt = JSONObject()
        if (o.tcpFastOpen) sockopt.put("tcpFastOpen", true)
        // Fragmentation needs a TLS hello to split, so it is off when security is NONE. REALITY
        // counts as TLS for this check.
        val fragment = o.fragment && server.security != Security.NONE
        // The outbound dials through a freedom outbound that splits the TLS ClientHello.
        if (fragment) sockopt.put("dialerProxy", "fragment")
        // sockopt is attached only when it holds a key, so with fast open and fragmentation both
        // off, streamSettings has no sockopt.
        if (sockopt.length() > 0) stream.put("sockopt", sockopt)
        // The protocol name is the enum name in lower case, so SHADOWSOCKS becomes "shadowsocks".
        val out = JSONObject().put("tag", "proxy").put("protocol", server.protocol.name.lowercase()).put("settings", settings).put("streamSettings", stream)
        if (o.mux) out.put("mux", JSONObject().put("enabled", true))
        // The proxy outbound is put first in the array and direct second. Direct is the target of
        // the RU bypass rule.
        val outbounds = JSONArray().put(out).put(JSONObject().put("tag", "direct").put("protocol", "freedom"))
        // This freedom outbound is the dialerProxy named in sockopt. It splits the TLS hello into
        // pieces of 100 to 200 bytes sent 10 to 20 ms apart.
        if (fragment) outbounds.put(JSONObject().put("tag", "fragment").put("protocol", "freedom").put("settings", JSONObject()
            .put("fragment", JSONObject().put("packets", "tlshello").put("length", "100-200").put("interval", "10-20"))))
        val rules = JSONArray()
        // With fake DNS, xray's DNS answers from the fake pool first.
        val dns = JSONArray(if (o.fakeDns) listOf("fakedns") + o.dns else o.dns)
        // With fake DNS on, a dns outbound is added along with a rule that sends port 53 traffic
        // from the inbound to it.
        if (o.fakeDns) {
            outbounds.put(JSONObject().put("tag", "dns-out").put("protocol", "dns"))
            rules.put(JSONObject().put("type", "field").put("port", "53").put("outboundTag", "dns-out"))
        }
        // xray domain rules take the "domain:" prefix, so "ru" becomes "domain:ru".
        if (o.ruBypass) rules.put(JSONObject().put("type", "field").put("domain", JSONArray(RU_ZONES.map { "domain:$it" })).put("outboundTag", "direct"))

        // UDP is enabled on the SOCKS inbound, so UDP associate requests from tun2socks are
        // accepted.
        val inSettings = JSONObject().put("udp", true)
        // With credentials, the inbound requires password auth with a single account. Without
        // them, any client that reaches o.listen is accepted.
        if (o.credentials == null) inSettings.put("auth", "noauth")
        else inSettings.put("auth", "password").put("accounts", JSONArray().put(JSONObject().put("user", o.credentials.username).put("pass", o.credentials.password)))
        val inbound = JSONObject().put("tag", "socks-in").put("protocol", "socks").put("listen", o.listen).put("port", o.socksPort).put("settings", inSettings)
        // destOverride gains fakedns when fake DNS is on, so connections to fake addresses are
        // sniffed back to their domains.
        if (o.sniffing) inbound.put("sniffing", JSONObject().put("enabled", true).put("routeOnly", o.routeOnly)
            .put("destOverride", JSONArray().put("http").put("tls").apply { if (o.fakeDns) put("fakedns") }))
        // The top-level fakedns pool is declared only when fake DNS is on. poolSize limits how
        // many addresses from FAKE_IP_RANGE are handed out.
        return JSONObject()
            .put("log", JSONObject().put("loglevel", "warning"))
            .put("dns", JSONObject().put("servers", dns))
            .apply { if (o.fakeDns) put("fakedns", JSONArray().put(JSONObject().put("ipPool", FAKE_IP_RANGE).put("poolSize", 65535))) }
            .put("inbounds", JSONArray().put(inbound))
            .put("outbounds", outbounds)
            .put("routing", JSONObject().put("rules", rules))
            .toString(2)
    }

    /** The native kernel's config, for a server without a cynotia:// link. */
    fun kernel(server: Server): String = JSONObject()
        .put("server", server.address).put("server_port", server.port).put("uuid", server.uuid)
        .put("transport", server.path).put("sni", server.sni).put("pubkey", server.publicKey).put("psk", server.password)
        .toString()
}
