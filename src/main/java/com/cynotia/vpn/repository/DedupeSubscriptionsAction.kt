package com.cynotia.vpn.repository

internal class DedupeSubscriptionsAction(
    private val repo: SubscriptionRepository
) {
    // For each URL keeps the subscription with the lowest id and removes the rest with their servers
    suspend fun run() {
        val all = repo.subscriptionDao.getAllOnce()
        val grouped = all.groupBy { it.url }
        for ((_, dups) in grouped) {
            // URLs held by a single subscription are skipped.
            if (dups.size <= 1) continue
            val keep = dups.minByOrNull { it.id } ?: continue
            for (dup in dups.filter { it.id != keep.id }) {
                // Each duplicate's servers are removed along with it, while the kept
                // subscription's servers stay.
                repo.serverDao.deleteBySubscription(dup.id)
                repo.subscriptionDao.delete(dup)
            }
        }
    }
}
