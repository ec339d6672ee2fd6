/*
 * Carries a non-null list of country groups beside a separate flat key list.
 */
package com.cynotia.vpn.network

data class AppKeysResponse(
    val countries: List<AppCountryGroup>,
    val keys: List<AppKey>
)
