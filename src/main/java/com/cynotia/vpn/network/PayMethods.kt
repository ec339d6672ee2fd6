/*
 * Holds three booleans for card, sbp and stars, each false unless set.
 */
package com.cynotia.vpn.network

data class PayMethods(
    val card: Boolean = false,
    val sbp: Boolean = false,
    val stars: Boolean = false
)
