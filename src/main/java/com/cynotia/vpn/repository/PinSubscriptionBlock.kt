/*
 * Toggles a subscription's pin, recording the current time when pinning and 0L when unpinning.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Subscription

suspend fun SubscriptionRepository.pinSubscriptionBlock(sub: Subscription) {
    val pinned = !sub.isPinned
    val pinnedAt = if (pinned) System.currentTimeMillis() else 0L
    subscriptionDao.updatePin(sub.id, pinned, pinnedAt)
}
