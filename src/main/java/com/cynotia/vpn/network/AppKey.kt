/*
 * One key, identified by a required Long id; all eleven other fields may be null, so readers must
 * handle missing values.
 */
package com.cynotia.vpn.network

data class AppKey(
    val id: Long,
    val remnawaveUuid: String?,
    val subscriptionUrl: String?,
    val name: String?,
    val durationDays: Int?,
    val trafficGb: Int?,
    val devices: Int?,
    val squadUuid: String?,
    val countryTitle: String?,
    val countryCode: String?,
    val expiresAt: String?,
    val status: String?
)
