/*
 * Deletes whichever list entry this callback was built for: a subscription or server goes to the
 * matching view model delete call, and an auto-select entry is ignored.
 */
package com.cynotia.vpn.ui.home

import unnamed.CynotiaListItem
import unnamed.CynotiaListItem.AutoSelectItem
import unnamed.CynotiaListItem.SubscriptionItem
import unnamed.CynotiaListItem.ServerItem

internal class DeleteConfirmationAction(
        private val item: CynotiaListItem,
        private val fragment: HomeFragment
    ) : () -> Unit {
    override fun invoke() {
        if (item is SubscriptionItem) {
            fragment.viewModel.deleteSubscription(item.subscription)
        } else if (item is ServerItem) {
            fragment.viewModel.deleteServer(item.server)
        } else if (item is AutoSelectItem) {
            // Do nothing
        }
    }
}
