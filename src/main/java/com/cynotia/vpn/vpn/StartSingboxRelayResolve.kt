/*
 * Resolves the relay's host through DnsResolver with the limit 2500 and stores the result, which
 * may be null, in resolvedAddress.
 */
package com.cynotia.vpn.vpn

import unnamed.DnsResolver

internal class StartSingboxRelayResolve(private val relay: SingboxProtectedRelay) {
    suspend fun run() {
        relay.resolvedAddress = DnsResolver.resolve(relay.vpnService.applicationContext, relay.host, 2500)
    }
}
