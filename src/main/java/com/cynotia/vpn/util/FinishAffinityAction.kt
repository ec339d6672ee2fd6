/*
 * Button callback that finishes the activity together with the same-affinity activities below it
 * in its task.
 */
package com.cynotia.vpn.util

import android.app.Activity

internal class FinishAffinityAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finishAffinity()
    }
}
