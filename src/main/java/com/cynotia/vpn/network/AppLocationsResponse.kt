/*
 * Wraps the location list, which is non-null but may be empty.
 */
package com.cynotia.vpn.network

data class AppLocationsResponse(
    val locations: List<AppLocation>
)
