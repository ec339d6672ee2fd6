/*
 * Holds the outcome of a device registration: a success flag, an optional reason, and the limit
 * and active counts.
 */
package com.cynotia.vpn.network

data class DeviceRegisterResponse(
    val ok: Boolean = false,
    val reason: String? = null,
    val limit: Int = 0,
    val active: Int = 0
)
