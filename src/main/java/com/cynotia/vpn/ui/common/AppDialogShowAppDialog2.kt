package com.cynotia.vpn.ui.common

import unnamed.DialogAction

/**
 * A no-op action that is private, so only this file can use it.
 */
private object AppDialogShowAppDialog2 : DialogAction {
    override fun invoke() = Unit
}
