package com.cynotia.vpn.ui.home

import com.cynotia.vpn.ui.common.BannerType
import unnamed.ArrayUtils
import unnamed.DialogAction

/**
 * Anything not flagged as a server is imported as a subscription, with an empty second argument.
 */
internal class ConfirmImportAction(
    private val isServer: Boolean,
    private val fragment: HomeFragment,
    private val link: String,
) :
    DialogAction {

    override fun invoke() {
        if (isServer) {
            fragment.viewModel.addSingleLink(link)
            ArrayUtils.showBanner(fragment, "Сервер добавлен", BannerType.SUCCESS)
        } else {
            fragment.viewModel.addSubscription(link, "")
            ArrayUtils.showBanner(fragment, "Подписка добавлена", BannerType.SUCCESS)
        }
    }
}
