/*
 * Carries a required ok flag and a nullable url, neither with a default value.
 */
package com.cynotia.vpn.network

data class SupportUploadResponse(val ok: Boolean, val url: String?)
