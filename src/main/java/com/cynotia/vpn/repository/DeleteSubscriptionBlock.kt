/*
 * Removes a subscription together with its servers, then selects the first remaining server if
 * nothing is left selected.
 */
package com.cynotia.vpn.repository

import com.cynotia.vpn.model.Subscription

suspend fun SubscriptionRepository.deleteSubscriptionBlock(sub: Subscription) {
    serverDao.deleteBySubscription(sub.id)
    subscriptionDao.delete(sub)
    val selected = serverDao.getSelected()
    if (selected == null) {
        serverDao.getFirst()?.let { serverDao.selectServer(it.id) }
    }
}
