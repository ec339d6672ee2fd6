/*
 * Persists an edited subscription by passing it to the DAO's update.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Subscription

suspend fun SubscriptionRepository.saveSubscriptionBlock(sub: Subscription) {
    subscriptionDao.update(sub)
}
