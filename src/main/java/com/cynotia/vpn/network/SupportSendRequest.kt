/*
 * Pairs a required message body with an optional photoUrl that defaults to null.
 */
package com.cynotia.vpn.network

data class SupportSendRequest(val body: String, val photoUrl: String? = null)
