/*
 * Describes a device by its required ID; platform defaults to "android", and name and versions are
 * optional.
 */
package com.cynotia.vpn.network

data class DeviceRegisterRequest(
    val deviceId: String,
    val deviceName: String? = null,
    val platform: String = "android",
    val appVersion: String? = null,
    val osVersion: String? = null,
)
