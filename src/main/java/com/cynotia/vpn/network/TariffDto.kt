/*
 * Holds one tariff; every field has a default, so TariffDto() yields empty strings and zero
 * priceRub and durationDays.
 */
package com.cynotia.vpn.network

data class TariffDto(
    val code: String = "",
    val title: String = "",
    val priceRub: Int = 0,
    val durationDays: Int = 0,
)
