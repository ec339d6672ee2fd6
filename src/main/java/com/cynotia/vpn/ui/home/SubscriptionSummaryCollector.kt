/*
 * Folds each emitted subscription list into one summary of total traffic used, combined limit and
 * days until the latest expiry, then forwards it downstream, or null when none of these is known.
 */
package com.cynotia.vpn.ui.home

import com.cynotia.vpn.model.Subscription
import kotlinx.coroutines.flow.FlowCollector
import unnamed.SubscriptionSummary

class SubscriptionSummaryCollector(
    private val downstream: FlowCollector<SubscriptionSummary?>
) : FlowCollector<List<Subscription>> {
    override suspend fun emit(value: List<Subscription>) {
        val totalUsed = value.sumOf { it.usedTrafficBytes }
        // A single subscription without a positive limit makes the combined limit 0.
        val totalLimit = if (value.all { it.totalTrafficBytes > 0L }) value.sumOf { it.totalTrafficBytes } else 0L
        val maxExpiry = value.maxOfOrNull { it.expiryTimestamp } ?: 0L
        val daysLeft = if (maxExpiry > 0L) {
            val ms = maxExpiry - System.currentTimeMillis()
            // Partial days round up: 1 ms left gives 1, 86,400,001 ms gives 2; -1 means no expiry.
            if (ms <= 0L) 0 else ((ms + 86_399_999L) / 86_400_000L).toInt()
        } else -1
        downstream.emit(
            if (totalUsed > 0L || totalLimit > 0L || daysLeft >= 0)
                SubscriptionSummary(daysLeft, totalUsed, totalLimit)
            else null
        )
    }
}
