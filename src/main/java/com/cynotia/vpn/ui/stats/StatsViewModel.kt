/*
 * Builds the statistics screen state by merging stored daily traffic records from the last 30 days
 * with live counters polled once a second while the VPN is connected. The polling loop started in
 * init writes RealtimeStats into _realTimeState, and combine merges it with buildState's totals
 * and the marked day into uiState. uiState is shared eagerly, so it collects from creation onward.
 * mark picks the day for the daily figures, and prune removes records older than 90 days.
 */
package com.cynotia.vpn.ui.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynotia.vpn.model.TrafficRecord
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.repository.TrafficRepository
import com.cynotia.vpn.vpn.CynotiaCoreService
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.RealtimeStats
import unnamed.UiState

@HiltViewModel
class StatsViewModel @Inject constructor(
    private val repo: TrafficRepository
) : ViewModel() {

    private var statsJob: Job? = null
    /**
     * Time of the first connected tick; 0 means the next connected tick restarts the duration from
     * zero.
     */
    private var startTime: Long = 0L

    private val _realTimeState = MutableStateFlow(
        RealtimeStats()
    )

    /** The day ("yyyy-MM-dd") whose figures the first row shows instead of today's; null shows today. */
    private val marked = MutableStateFlow<String?>(null)

    /** Combined tarix + real-time stats */
    val uiState: StateFlow<UiState> = combine(
        repo.dao.getLast30Days(),
        _realTimeState,
        marked
    ) { records, realtime, day ->
        val state = buildState(records, day)
        // Daily, monthly and chart fields come from buildState; the live fields come from the
        // latest RealtimeStats.
        UiState(
            todayDownload = state.todayDownload,
            todayUpload = state.todayUpload,
            monthDownload = state.monthDownload,
            monthUpload = state.monthUpload,
            realTimeDownload = realtime.downloadBytes,
            realTimeUpload = realtime.uploadBytes,
            activeConnections = realtime.connections,
            connectionDuration = realtime.duration,
            chartData = state.chartData
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = UiState()
    )

    init {
        startRealTimeUpdates()
    }

    private fun buildState(records: List<TrafficRecord>, day: String? = null): UiState {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // The first seven characters of the yyyy-MM-dd string give the year-month prefix that
        // selects this month's records.
        val monthPrefix = today.substring(0, 7)

        // A marked day changes only the daily figures; month totals always follow the current
        // month, and a day with no record shows 0.
        val todayRecord = records.find { it.date == (day ?: today) }
        // For example, two records this month with 100 and 250 downloaded bytes give monthDownload
        // 350.
        val monthRecords = records.filter { it.date.startsWith(monthPrefix) }

        return UiState(
            todayDownload = todayRecord?.downloadBytes ?: 0L,
            todayUpload = todayRecord?.uploadBytes ?: 0L,
            monthDownload = monthRecords.sumOf { it.downloadBytes },
            monthUpload = monthRecords.sumOf { it.uploadBytes },
            chartData = records
        )
    }

    /**
     * Counts lines in the kernel's IPv4 TCP and UDP tables, minus one header line each; any read
     * error gives 0.
     */
    private fun countActiveConnections(): Int {
        return try {
            val tcp = File("/proc/net/tcp")
            // A missing file counts as 1, so it adds nothing after the subtraction; a header plus
            // three entries is 4 lines and adds 3.
            val tcpLines = if (tcp.exists()) tcp.readLines().size else 1
            val udp = File("/proc/net/udp")
            val udpLines = if (udp.exists()) udp.readLines().size else 1
            (tcpLines + udpLines - 2).coerceAtLeast(0)
        } catch (_: Exception) { 0 }
    }

    private fun startRealTimeUpdates() {
        statsJob = viewModelScope.launch {
            while (isActive) {
                if (CynotiaCoreService.state == VpnState.CONNECTED) {
                    if (startTime == 0L) startTime = System.currentTimeMillis()
                    val conns = withContext(Dispatchers.IO) { countActiveConnections() }
                    _realTimeState.value = RealtimeStats(
                        downloadBytes = CynotiaCoreService.downloadBytes,
                        uploadBytes = CynotiaCoreService.uploadBytes,
                        connections = conns,
                        duration = (System.currentTimeMillis() - startTime) / 1000
                    )
                } else {
                    // Clearing startTime makes the next connection's duration start at zero, and
                    // the empty RealtimeStats clears the live fields.
                    startTime = 0L
                    _realTimeState.value = RealtimeStats()
                }
                delay(1000)
            }
        }
    }

    /** A tapped chart bar: kind 1 marks that day for the first row, kind 0 (the marked bar again) returns it to today. */
    fun mark(year: Int, month: Int, day: Int, kind: Int) {
        // Any kind other than 0 sets the day, formatted as given, so the month must be 1-based to
        // match yyyy-MM-dd dates.
        marked.value = if (kind == 0) null else String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
    }

    /** Cleanup old data (keep 90 days) */
    fun prune() = viewModelScope.launch {
        val cutoff = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -90)
        }
        val cutoffStr = repo.dateFormat.format(cutoff.time)
        repo.dao.deleteOlderThan(cutoffStr)
    }

    companion object {
        /** 512 gives "512 B", 1536 "1.5 KB", 3_145_728 "3.0 MB", 1_610_612_736 "1.50 GB". */
        fun formatBytes(bytes: Long): String = when {
            // Thresholds are powers of 1024; GB shows two decimals, MB and KB one, and exactly
            // 1024 bytes gives 1.0 KB.
            bytes >= 1_073_741_824L -> String.format(Locale.US, "%.2f GB", bytes / 1_073_741_824.0)
            bytes >= 1_048_576L -> String.format(Locale.US, "%.1f MB", bytes / 1_048_576.0)
            bytes >= 1024L -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
            else -> "$bytes B"
        }
    }
}
