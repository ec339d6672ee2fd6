/*
 * Pairs a token string with the AppUser record it was returned with.
 */
package com.cynotia.vpn.network

data class AuthResponse(
    val token: String,
    val user: AppUser,
)
