/*
 * Wraps a single required, non-null code string.
 */
package com.cynotia.vpn.network

data class TgLinkCodeResponse(val code: String)
