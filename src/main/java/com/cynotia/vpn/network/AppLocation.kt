/*
 * One location: title is required, while uuid and countryCode may be null.
 */
package com.cynotia.vpn.network

data class AppLocation(
    val uuid: String?,
    val title: String,
    val countryCode: String?
)
