/*
 * Holds an Int amountRub, a method that defaults to "card", and an email that defaults to null.
 */
package com.cynotia.vpn.network

data class TopupRequest(
    val amountRub: Int,
    val method: String = "card",
    val email: String? = null,
)
