/*
 * Wraps exactly one non-null AppUser under the field user.
 */
package com.cynotia.vpn.network

data class MeResponse(val user: AppUser)
