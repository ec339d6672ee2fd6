/*
 * Hands the VPN service's current underlying network to code that takes a function returning a
 * network.
 */
package com.cynotia.vpn.vpn

class ActiveUnderlyingNetworkProvider(private val service: CynotiaCoreService) : Function0<android.net.Network?> {
    /**
     * Reads the property on every call, so it returns the current network, not one captured
     * earlier.
     */
    override fun invoke(): android.net.Network? = service.activeUnderlyingNetwork
}
