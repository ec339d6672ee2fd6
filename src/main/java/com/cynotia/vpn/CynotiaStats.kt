package com.cynotia.vpn

data class CynotiaStats(
    val totalUpload: Long = 0,
    val totalDownload: Long = 0,
    val uploadSpeed: Long = 0,
    val downloadSpeed: Long = 0,
    val latencyMs: Long = 0,
    val activeServer: String = "",
    val transport: String = "",
    val connectedSecs: Long = 0
) {
    /**
     * The empty companion lets extension functions be declared on CynotiaStats.Companion.
     */
    companion object
}
