package com.cynotia.vpn.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One subscription (table `subscriptions`). Traffic values are bytes and times are epoch
 * milliseconds. The columns follow this field order.
 */
@Entity(tableName = "subscriptions")
data class Subscription(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String = "",
    val url: String = "",
    val totalTrafficBytes: Long = 0,
    val usedTrafficBytes: Long = 0,
    val expiryTimestamp: Long = 0,
    val serverCount: Int = 0,
    val remark: String = "",
    val supportUrl: String = "",
    val lastUpdated: Long = 0,
    val addedAt: Long = System.currentTimeMillis(),
    val isPinned: Boolean = false,
    val pinnedAt: Long = 0,
    val hideServerSettings: Boolean = false,
    val encrypted: Boolean = false,
    val allowInsecure: Boolean = false
) : Serializable
