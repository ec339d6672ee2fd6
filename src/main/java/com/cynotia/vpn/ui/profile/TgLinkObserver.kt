/*
 * Shows the Telegram link dialog for non-null links and ignores null.
 */
package com.cynotia.vpn.ui.profile

class TgLinkObserver(private val fragment: ProfileFragment) {
    suspend fun invoke(link: String?) {
        link?.let { fragment.showTgLinkDialog(it) }
    }
}
