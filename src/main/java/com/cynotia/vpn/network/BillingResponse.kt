package com.cynotia.vpn.network

// ───── Billing ─────
data class BillingResponse(
    val balanceKopecks: Long = 0L,
    val balanceRub: Double = 0.0,
    val presets: List<Int> = emptyList(),
    val minRub: Int = 10,
    val methods: PayMethods = PayMethods()
)
