package com.cynotia.vpn.util

import android.app.Activity
import com.cynotia.vpn.network.BannerInfo

/** Кнопка баннера: открывает [BannerInfo.actionUrl]
 * [appConfigGate] — через него открывается ссылка */
internal class OpenBannerAction(
    private val appConfigGate: AppConfigGate,
    private val activity: Activity,
    private val banner: BannerInfo
) : () -> Unit {
    override fun invoke() {
        // Opens the banner's actionUrl through the openLinkSafely of the gate passed in.
        AppConfigGate.openLinkSafely(appConfigGate, activity, banner.actionUrl)
    }
}
