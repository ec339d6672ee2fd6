/*
 * Pairs a required title with its AppKey list; uuid and code may be null.
 */
package com.cynotia.vpn.network

data class AppCountryGroup(
    val uuid: String?,
    val title: String,
    val countryCode: String?,
    val keys: List<AppKey>
)
