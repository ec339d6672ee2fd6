package com.cynotia.vpn.model

import java.io.Serializable

/**
 * Represents a single VPN server configuration.
 */
data class Server(
    val id: Long = 0,
    val subscriptionId: Long = 0,
    val name: String = "",
    val address: String = "",
    val port: Int = 443,
    val uuid: String = "",
    val alterId: Int = 0,
    val protocol: Protocol = Protocol.VLESS,
    val network: Network = Network.TCP,
    val security: Security = Security.TLS,
    val sni: String = "",
    val fingerprint: String = "chrome",
    val publicKey: String = "",
    val shortId: String = "",
    val spiderX: String = "/",
    val path: String = "/",
    val host: String = "",
    val method: String = "auto",
    val password: String = "",
    val rawLink: String = "",
    val ping: Long = -1,
    val isSelected: Boolean = false,
    val addedAt: Long = System.currentTimeMillis(),
    val sortIndex: Int = 0,
    val isPinned: Boolean = false,
    val pinnedAt: Long = 0L,
    val flow: String = "",
    val alpn: String = "",
    val allowInsecure: Boolean = false,
    val certFingerprint: String = "",
    val xhttpMode: String = "auto",
    val xhttpExtra: String = "",
    val uploadMbps: Int = 0,
    val downloadMbps: Int = 0,
    val obfuscation: String = "",
    val obfsPassword: String = "",
    val congestionControl: String = "bbr",
    val successCount: Int = 0,
    val failCount: Int = 0,
    val lastConnectedAt: Long = 0,
    val avgSessionMin: Float = 0f
) : Serializable
