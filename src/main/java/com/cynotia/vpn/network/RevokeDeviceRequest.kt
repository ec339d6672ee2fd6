/*
 * Carries the single deviceId string that names which device to revoke.
 */
package com.cynotia.vpn.network

data class RevokeDeviceRequest(val deviceId: String)
