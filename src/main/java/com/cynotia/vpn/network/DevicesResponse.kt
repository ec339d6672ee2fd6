/*
 * Holds the limit and active counts with a list of AppDevice entries, which is empty unless one is
 * passed in.
 */
package com.cynotia.vpn.network

data class DevicesResponse(
    val limit: Int = 0,
    val active: Int = 0,
    val devices: List<AppDevice> = emptyList()
)
