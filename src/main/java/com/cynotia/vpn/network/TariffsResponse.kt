/*
 * Wraps a list of TariffDto values that is empty when no list is given.
 */
package com.cynotia.vpn.network

data class TariffsResponse(val tariffs: List<TariffDto> = emptyList())
