package com.cynotia.vpn.network

// ───── Banner config ─────
data class BannerInfo(
    val title: String = "",
    val text: String = "",
    val actionUrl: String = ""
)
