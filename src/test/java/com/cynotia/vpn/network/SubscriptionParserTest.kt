package com.cynotia.vpn.network

import com.cynotia.vpn.model.Network
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Security
import com.cynotia.vpn.model.Server
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionParserTest {

    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())

    private fun parse(link: String): Server {
        val s = SubscriptionParser.parseLink(link)
        assertNotNull("not parsed: $link", s)
        s!!
        assertEquals(link, s.rawLink)
        return s
    }

    private fun assertEndpoint(s: Server, protocol: Protocol, address: String, port: Int, name: String) {
        assertEquals(protocol, s.protocol)
        assertEquals(address, s.address)
        assertEquals(port, s.port)
        assertEquals(name, s.name)
    }

    @Test
    fun vlessRealityGrpc() {
        val s = parse(
            "vless://11111111-2222-3333-4444-555555555555@v.example.com:8443" +
                "?type=grpc&serviceName=gsvc&security=reality&sni=www.apple.com&fp=firefox" +
                "&pbk=PUBKEY&sid=ab12&flow=xtls-rprx-vision#My%20Vless"
        )
        assertEndpoint(s, Protocol.VLESS, "v.example.com", 8443, "My Vless")
        assertEquals("11111111-2222-3333-4444-555555555555", s.uuid)
        assertEquals(Network.GRPC, s.network)
        assertEquals(Security.REALITY, s.security)
        assertEquals("gsvc", s.path)
        assertEquals("www.apple.com", s.sni)
        assertEquals("firefox", s.fingerprint)
        assertEquals("PUBKEY", s.publicKey)
        assertEquals("ab12", s.shortId)
        assertEquals("xtls-rprx-vision", s.flow)
    }

    @Test
    fun vmessBase64JsonWithTlsWs() {
        val json = """{"v":"2","ps":"VM1","add":"vm.example.com","port":2053,"id":"uuid-vm","aid":"0",
            |"net":"ws","path":"/ray","host":"cdn.example.com","tls":"tls","sni":"sni.example.com","allowInsecure":1}""".trimMargin()
        val s = parse("vmess://" + b64(json))
        assertEndpoint(s, Protocol.VMESS, "vm.example.com", 2053, "VM1")
        assertEquals("uuid-vm", s.uuid)
        assertEquals(Network.WS, s.network)
        assertEquals(Security.TLS, s.security)
        assertEquals("/ray", s.path)
        assertEquals("cdn.example.com", s.host)
        assertEquals("sni.example.com", s.sni)
        assertTrue(s.allowInsecure)
    }

    @Test
    fun trojanWs() {
        val s = parse("trojan://secretpw@t.example.com:443?type=ws&path=%2Fws&host=h.example.com&sni=s.example.com#Tro")
        assertEndpoint(s, Protocol.TROJAN, "t.example.com", 443, "Tro")
        assertEquals("secretpw", s.password)
        assertEquals(Network.WS, s.network)
        assertEquals(Security.TLS, s.security) // trojan defaults to TLS
        assertEquals("/ws", s.path)
        assertEquals("h.example.com", s.host)
        assertEquals("s.example.com", s.sni)
    }

    @Test
    fun shadowsocksBase64Userinfo() {
        val s = parse("ss://" + b64("aes-256-gcm:sspass") + "@ss.example.com:8388#SS%20One")
        assertEndpoint(s, Protocol.SHADOWSOCKS, "ss.example.com", 8388, "SS One")
        assertEquals("aes-256-gcm", s.method)
        assertEquals("sspass", s.password)
        assertEquals(Security.NONE, s.security)
    }

    @Test
    fun hysteria2AndHy2Alias() {
        val query = "?sni=sni.example.com&insecure=1&obfs=salamander&obfs-password=obpw&up=50&down=200"
        for (scheme in listOf("hysteria2", "hy2")) {
            val s = parse("$scheme://hypass@hy.example.com:8443$query#Hy-$scheme")
            assertEndpoint(s, Protocol.HYSTERIA2, "hy.example.com", 8443, "Hy-$scheme")
            assertEquals("hypass", s.password)
            assertEquals("sni.example.com", s.sni)
            assertTrue(s.allowInsecure)
            assertEquals("salamander", s.obfuscation)
            assertEquals("obpw", s.obfsPassword)
            assertEquals(50, s.uploadMbps)
            assertEquals(200, s.downloadMbps)
        }
    }

    @Test
    fun tuic() {
        val s = parse("tuic://tuic-uuid:tuicpw@tu.example.com:10443?congestion_control=cubic&allow_insecure=1#Tuic")
        assertEndpoint(s, Protocol.TUIC, "tu.example.com", 10443, "Tuic")
        assertEquals("tuic-uuid", s.uuid)
        assertEquals("tuicpw", s.password)
        assertEquals("cubic", s.congestionControl)
        assertEquals("h3", s.alpn)
        assertTrue(s.allowInsecure)
    }

    @Test
    fun wireguardBase64Ini() {
        val ini = "[Interface]\nPrivateKey = PRIVKEY=\nAddress = 10.0.0.2/32\n[Peer]\nPublicKey = PUBKEY=\nEndpoint = wg.example.com:51821\n"
        val s = parse("wg://" + b64(ini) + "#WG")
        assertEndpoint(s, Protocol.WIREGUARD, "wg.example.com", 51821, "WG")
        assertEquals("PRIVKEY=", s.password)
        assertEquals("PUBKEY=", s.publicKey)
    }

    @Test
    fun cynotia() {
        val s = parse("cynotia://cy-uuid@cy.example.com:9000?transport=ws&psk=pskval&pubkey=PK#Cy")
        assertEndpoint(s, Protocol.CYNOTIA, "cy.example.com", 9000, "Cy")
        assertEquals("cy-uuid", s.uuid)
        assertEquals("pskval", s.password)
        assertEquals("PK", s.publicKey)
        assertEquals("ws", s.path)
        assertEquals(Security.TLS, s.security)
    }

    @Test
    fun encodedPlusAndPercentAreDecodedOnce() {
        val v = parse("vless://id@v.example.com:443?type=ws&path=%2Fa%2Bb#Fast%2B%20100%25")
        assertEquals(listOf("Fast+ 100%", "/a+b"), listOf(v.name, v.path))
        assertEquals("svc+1", parse("trojan://pw@t.example.com:443?type=grpc&serviceName=svc%2B1#T").path)
        assertEquals("p+w%", parse("hysteria2://p%2Bw%25@hy.example.com:443#H").password)
        assertEquals("p+w", parse("tuic://tu-uuid:p%2Bw@tu.example.com:443#T").password)
        // SIP002 user info in URL-safe base64 ("-" and "_"), unpadded
        val ss = parse("ss://YWVzLTI1Ni1nY206c3M_cHc-@ss.example.com:8388#S")
        assertEquals(listOf("aes-256-gcm", "ss?pw>"), listOf(ss.method, ss.password))
    }

    @Test
    fun malformedLinksGiveNull() {
        assertNull(SubscriptionParser.parseLink("foo://user@host:443"))
        assertNull(SubscriptionParser.parseLink("vless://no-host-here"))
        assertNull(SubscriptionParser.parseLink("vless://uuid@"))
        assertNull(SubscriptionParser.parseLink("vmess://not-base64-json"))
    }

    private val trojanLine = "trojan://pw1@a.example.com:443#A"
    private val ssLine = "ss://" + b64("chacha20-ietf-poly1305:pw2") + "@b.example.com:8389#B"

    @Test
    fun base64LinkList() {
        val servers = SubscriptionParser.parseSubscriptionContent(b64("$trojanLine\n$ssLine\n"))
        assertEquals(listOf("A", "B"), servers.map { it.name })
        assertEquals(listOf(Protocol.TROJAN, Protocol.SHADOWSOCKS), servers.map { it.protocol })
    }

    @Test
    fun plainLinesDropJunk() {
        val servers = SubscriptionParser.parseSubscriptionContent("$trojanLine\n\nthis is not a link\n$ssLine\n")
        assertEquals(listOf("a.example.com", "b.example.com"), servers.map { it.address })
    }

    @Test
    fun singBoxOutbounds() {
        val json = """
            {"outbounds":[
              {"type":"vless","tag":"sb-vless","server":"sb.example.com","server_port":443,"uuid":"sb-uuid",
               "flow":"xtls-rprx-vision",
               "tls":{"enabled":true,"server_name":"www.sni.com","insecure":true,
                      "utls":{"enabled":true,"fingerprint":"safari"},
                      "reality":{"enabled":true,"public_key":"SBPK","short_id":"0a"}},
               "transport":{"type":"grpc","service_name":"sbgrpc"}},
              {"type":"direct","tag":"direct"},
              {"type":"shadowsocks","tag":"sb-ss","server":"ss2.example.com","server_port":8388,
               "method":"aes-128-gcm","password":"sbpw"}
            ]}
        """.trimIndent()
        val servers = SubscriptionParser.parseSubscriptionContent(json)
        assertEquals(listOf("sb-vless", "sb-ss"), servers.map { it.name })
        val v = servers[0]
        assertEquals(Protocol.VLESS, v.protocol)
        assertEquals("sb.example.com", v.address)
        assertEquals("sb-uuid", v.uuid)
        assertEquals(Network.GRPC, v.network)
        assertEquals("sbgrpc", v.path)
        assertEquals(Security.REALITY, v.security)
        assertEquals("SBPK", v.publicKey)
        assertEquals("safari", v.fingerprint)
        assertTrue(v.allowInsecure)
        assertEquals("singbox://sb-vless", v.rawLink)
        val ss = servers[1]
        assertEquals(Protocol.SHADOWSOCKS, ss.protocol)
        assertEquals(8388, ss.port)
        assertEquals("aes-128-gcm", ss.method)
        assertEquals("sbpw", ss.password)
    }

    @Test
    fun sip008Servers() {
        val json = """{"version":1,"servers":[{"server":"sip.example.com","server_port":8390,
            |"method":"aes-256-gcm","password":"sippw","remarks":"Sip"}]}""".trimMargin()
        val s = SubscriptionParser.parseSubscriptionContent(json).single()
        assertEndpoint(s, Protocol.SHADOWSOCKS, "sip.example.com", 8390, "Sip")
        assertEquals("aes-256-gcm", s.method)
        assertEquals("sippw", s.password)
        assertEquals("ss://sip.example.com:8390", s.rawLink)
    }

    @Test
    fun clashYamlProxies() {
        val yaml = """
            proxies:
              - name: "clash-vmess"
                type: vmess
                server: cv.example.com
                port: 8080
                uuid: cv-uuid
                network: ws
                tls: true
                ws-path: /cws
              - name: clash-trojan
                type: trojan
                server: ct.example.com
                port: 443
                password: ctpw
        """.trimIndent()
        val servers = SubscriptionParser.parseSubscriptionContent(yaml)
        assertEquals(2, servers.size)
        val (vm, tr) = servers
        assertEndpoint(vm, Protocol.VMESS, "cv.example.com", 8080, "clash-vmess")
        assertEquals("cv-uuid", vm.uuid)
        assertEquals(Network.WS, vm.network)
        assertEquals(Security.TLS, vm.security)
        assertEquals("/cws", vm.path)
        assertEquals("clash://clash-vmess", vm.rawLink)
        assertEndpoint(tr, Protocol.TROJAN, "ct.example.com", 443, "clash-trojan")
        assertEquals("ctpw", tr.password)
        assertEquals(Security.NONE, tr.security)
    }
}
