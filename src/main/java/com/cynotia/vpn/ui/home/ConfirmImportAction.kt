/*
 * Callable run once an import is confirmed: isServer picks between adding link as a single server
 * or as a subscription, then a success banner is shown.
 */
package com.cynotia.vpn.ui.home

import com.cynotia.vpn.ui.common.BannerType
import unnamed.showBanner

internal class ConfirmImportAction(
    private val isServer: Boolean,
    private val fragment: HomeFragment,
    private val link: String,
) :
    () -> Unit {

    override fun invoke() {
        if (isServer) {
            fragment.viewModel.addSingleLink(link)
            fragment.showBanner("Сервер добавлен", BannerType.SUCCESS)
        } else {
            fragment.viewModel.addSubscription(link, "")
            fragment.showBanner("Подписка добавлена", BannerType.SUCCESS)
        }
    }
}
