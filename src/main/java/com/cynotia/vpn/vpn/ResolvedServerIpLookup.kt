/*
 * Looks up the server's address through DnsResolver with the limit 2500 and returns its host
 * address text, or null.
 */
package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server
import unnamed.DnsResolver

class ResolvedServerIpLookup(private val service: CynotiaCoreService, private val server: Server) {
    suspend fun run(): String? {
        val ip = DnsResolver.resolve(service.applicationContext, server.address, 2500)?.hostAddress
        return ip
    }
}
