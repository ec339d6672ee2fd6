package com.cynotia.vpn.util

import androidx.core.content.edit
import unnamed.SecurePrefs

/** Запомнить отменное необязательное окно с обновлением: если
[remember], пишет метку времени, иначе ничего */
internal class RememberUpdatePromptDismissAction(
    private val remember: Boolean,
    private val prefs: SecurePrefs
) : () -> Unit {
    override fun invoke() {
        if (remember) {
            // Starts the one-day pause in which runAppConfigCheck shows the banner instead of the
            // optional dialog.
            prefs.prefs.edit {
                putLong("update_prompt_shown_at", System.currentTimeMillis())
            }
        }
    }
}
