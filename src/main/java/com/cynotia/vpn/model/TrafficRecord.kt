package com.cynotia.vpn.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Traffic of one day (table `traffic_records`); date is "yyyy-MM-dd". */
@Entity(tableName = "traffic_records")
data class TrafficRecord(
    @PrimaryKey
    val date: String,
    val downloadBytes: Long = 0,
    val uploadBytes: Long = 0
)
