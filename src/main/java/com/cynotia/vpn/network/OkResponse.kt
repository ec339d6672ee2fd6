/*
 * Holds a generic reply whose flag defaults to false and revoked count to zero.
 */
package com.cynotia.vpn.network

data class OkResponse(val ok: Boolean = false, val revoked: Int = 0)
