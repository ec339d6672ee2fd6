/*
 * Pairs an email with a code; both strings are required and non-null.
 */
package com.cynotia.vpn.network

data class EmailOtpVerifyRequest(val email: String, val code: String)
