/*
 * Builds a Snackbar on the fragment's view. durationMs, narrowed to Int, replaces the Snackbar's
 * LENGTH_LONG, so the default shows the banner for 2.6 seconds.
 */
package unnamed

import android.graphics.Color
import androidx.fragment.app.Fragment
import com.cynotia.vpn.ui.common.BannerType
import com.google.android.material.snackbar.Snackbar

/** Shows [message] for [durationMs] at the bottom of the fragment's view, coloured by [type]; does nothing without a view. */
fun Fragment.showBanner(message: String, type: BannerType, durationMs: Long = 2600L) {
    // Before the view exists or after it is destroyed, view is null and nothing is shown.
    val anchor = view ?: return
    Snackbar.make(anchor, message, Snackbar.LENGTH_LONG)
        .setDuration(durationMs.toInt())
        .setBackgroundTint(type.color)
        .setTextColor(Color.WHITE)
        .show()
}
