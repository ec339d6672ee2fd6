/*
 * Holds a required ok flag plus waiting, token, user and error, each nullable and null by default.
 */
package com.cynotia.vpn.network

data class TgAuthPollResponse(
    val ok: Boolean,
    val waiting: Boolean? = null,
    val token: String? = null,
    val user: AppUser? = null,
    val error: String? = null,
)
