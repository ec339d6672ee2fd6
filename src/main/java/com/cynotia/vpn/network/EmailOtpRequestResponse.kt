/*
 * Holds a single boolean flag as the reply to an email OTP request.
 */
package com.cynotia.vpn.network

data class EmailOtpRequestResponse(val ok: Boolean)
