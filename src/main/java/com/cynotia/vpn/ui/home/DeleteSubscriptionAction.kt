/*
 * Callback that, when invoked, asks the fragment's view model to delete the captured subscription.
 */
package com.cynotia.vpn.ui.home

import com.cynotia.vpn.model.Subscription

internal class DeleteSubscriptionAction(
        private val fragment: HomeFragment,
        private val sub: Subscription
    ) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.deleteSubscription(sub)
    }
}
