package com.cynotia.vpn.vpn

class StartSingboxRelayResolve(private val relay: SingboxRelay) {
    suspend fun run() {
        // Given a 2500 ms timeout; whatever comes back, null included, overwrites resolvedAddress.
        relay.resolvedAddress = DnsResolver.resolve(relay.context.applicationContext, relay.serverAddress, timeoutMs = 2500)
    }
}
