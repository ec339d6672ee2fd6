package com.cynotia.vpn.util

import androidx.core.content.edit
import unnamed.SecurePrefs

/** То же, что [RememberUpdatePromptDismissAction], для другого способа закрыть окно:
если [remember], пишет метку времени, иначе ничего */
internal class RememberUpdatePromptSkipAction(
    private val remember: Boolean,
    private val prefs: SecurePrefs
) : () -> Unit {
    override fun invoke() {
        if (remember) {
            // Uses the same key as the dismiss action, so either way of closing restarts the
            // one-day pause.
            prefs.prefs.edit {
                putLong("update_prompt_shown_at", System.currentTimeMillis())
            }
        }
    }
}
