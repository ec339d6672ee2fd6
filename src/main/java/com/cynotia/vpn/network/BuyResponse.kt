/*
 * Reports a purchase result; any field left unset defaults to false, null or zero kopecks.
 */
package com.cynotia.vpn.network

data class BuyResponse(
    val ok: Boolean = false,
    val reason: String? = null,
    val error: String? = null,
    val needKopecks: Long = 0L,
    val haveKopecks: Long = 0L
)
