/*
 * One device: deviceId is required, and the five other fields may be null.
 */
package com.cynotia.vpn.network

data class AppDevice(
    val deviceId: String,
    val name: String?,
    val platform: String?,
    val appVersion: String?,
    val osVersion: String?,
    val lastSeenAt: String?
)
