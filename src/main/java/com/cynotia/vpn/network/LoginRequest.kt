/*
 * Holds an email and password pair; neither field may be null.
 */
package com.cynotia.vpn.network

data class LoginRequest(val email: String, val password: String)
