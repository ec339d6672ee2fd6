package com.cynotia.vpn.util

import android.app.Activity
import com.cynotia.vpn.network.UpdateInfo

/** Кнопка [Обновить] в окне обязательного обновления открывает ссылку из [UpdateInfo]. */
internal class OpenUpdateUrlAction(
    private val activity: Activity,
    private val update: UpdateInfo
) : () -> Unit {
    override fun invoke() {
        // Opens the link for the dialog shown when the installed version is below minVersion.
        AppConfigGate.openLinkSafely(AppConfigGate.INSTANCE, activity, update.url)
    }
}
