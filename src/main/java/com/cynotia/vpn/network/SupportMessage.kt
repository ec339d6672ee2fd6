/*
 * Holds one message's id, direction, body and nullable createdAt; isEdited defaults to false and
 * photoUrl to null.
 */
package com.cynotia.vpn.network

data class SupportMessage(
    val id: Long,
    val direction: String,
    val body: String,
    val isEdited: Boolean = false,
    val createdAt: String?,
    val photoUrl: String? = null,
)
