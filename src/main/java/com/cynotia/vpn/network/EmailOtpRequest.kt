/*
 * Carries only the email string for an email OTP request.
 */
package com.cynotia.vpn.network

data class EmailOtpRequest(val email: String)
