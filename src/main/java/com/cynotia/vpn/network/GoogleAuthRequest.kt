/*
 * Wraps a single required ID token string under the field idToken.
 */
package com.cynotia.vpn.network

data class GoogleAuthRequest(val idToken: String)
