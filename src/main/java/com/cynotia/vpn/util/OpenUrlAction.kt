package com.cynotia.vpn.util

import android.app.Activity

/** Открывает [url] из окна обновления
[appConfigGate] — через него вызывается [AppConfigGate.openLinkSafely] */
internal class OpenUrlAction(
    private val appConfigGate: AppConfigGate,
    private val activity: Activity,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        // Takes a plain URL string, unlike OpenUpdateUrlAction, which reads it from UpdateInfo.
        AppConfigGate.openLinkSafely(appConfigGate, activity, url)
    }
}
