/*
 * Groups four required non-null strings: code, token, botUrl and instruction.
 */
package com.cynotia.vpn.network

data class TgAuthRequestResponse(
    val code: String,
    val token: String,
    val botUrl: String,
    val instruction: String,
)
