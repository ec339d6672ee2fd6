package com.cynotia.vpn.vpn

class ActiveUnderlyingNetworkLambda(private val service: CynotiaCoreService) : Function0<Any?> {
    /**
     * Reads the property on every call, so it returns the current network, not one captured
     * earlier.
     */
    override fun invoke(): Any? = service.activeUnderlyingNetwork
}
