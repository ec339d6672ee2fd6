/*
 * Names a tariff code and squad UUID to buy; squad title and country code may be left null.
 */
package com.cynotia.vpn.network

data class BuyRequest(
    val tariffCode: String,
    val squadUuid: String,
    val squadTitle: String? = null,
    val countryCode: String? = null,
)
