package unnamed

import com.cynotia.vpn.model.TrafficRecord

/** What the stats screen shows: today's and this month's totals, the live figures and the chart rows. */
data class UiState(
    val todayDownload: Long = 0L,
    val todayUpload: Long = 0L,
    val monthDownload: Long = 0L,
    val monthUpload: Long = 0L,
    val realTimeDownload: Long = 0L,
    val realTimeUpload: Long = 0L,
    val activeConnections: Int = 0,
    val connectionDuration: Long = 0L,
    val chartData: List<TrafficRecord> = emptyList()
)
