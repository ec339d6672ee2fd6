/*
 * Requires email and password, while name is optional and defaults to null.
 */
package com.cynotia.vpn.network

data class RegisterRequest(val email: String, val password: String, val name: String? = null)
