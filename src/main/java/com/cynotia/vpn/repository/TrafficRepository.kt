package com.cynotia.vpn.repository

import com.cynotia.vpn.data.TrafficDao
import com.cynotia.vpn.model.TrafficRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TrafficRepository(val dao: TrafficDao) {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    suspend fun addBytes(bytesIn: Long, bytesOut: Long) {
        // Skip only when neither count is positive.
        if (bytesIn <= 0 && bytesOut <= 0) return
        val dateStr = dateFormat.format(Date())
        // The day's row must exist before addBytes runs, because addBytes adds to a row that is
        // already there. bytesIn is downloaded and bytesOut uploaded; the DAO takes upload first.
        dao.insertIfAbsent(TrafficRecord(dateStr))
        dao.addBytes(dateStr, bytesOut, bytesIn)
    }
}
