/*
 * Maps each Protocol to the engine kind that runs it, and calls a protocol supported when that
 * kind is not UNSUPPORTED. The when has no else branch, so adding a Protocol value will not
 * compile until it is given an engine here.
 */
package com.cynotia.vpn.model

/**
 * Which engine runs each protocol; a protocol is supported when it has one. sing-box (or xray,
 * which the tunnel settings can put in its place) runs the proxy protocols, the app's own kernel
 * runs cynotia://. WireGuard has no engine here, as the subscription parser already treats it as
 * unsupported in Clash lists.
 */
object ProtocolPolicy {
    fun engineFor(protocol: Protocol): VpnEngineKind = when (protocol) {
        Protocol.VLESS, Protocol.VMESS, Protocol.TROJAN, Protocol.SHADOWSOCKS,
        Protocol.HYSTERIA2, Protocol.TUIC -> VpnEngineKind.SING_BOX
        Protocol.CYNOTIA -> VpnEngineKind.CYNOTIA
        Protocol.WIREGUARD -> VpnEngineKind.UNSUPPORTED
    }

    /**
     * For example, WIREGUARD maps to UNSUPPORTED, so this returns false, while TUIC maps to
     * SING_BOX and returns true.
     */
    fun isSupported(protocol: Protocol): Boolean = engineFor(protocol) != VpnEngineKind.UNSUPPORTED
}
