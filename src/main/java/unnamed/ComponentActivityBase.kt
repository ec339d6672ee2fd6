/*
 * Gives the app's plain activities one AppCompat base and adds stateless static helpers, callable
 * from Java through @JvmStatic. The helpers look up a cursor column, log failed coroutines, give a
 * haptic tick and animate a press. Each helper acts only on the argument it is given.
 */
package unnamed

import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineExceptionHandler

/** Activity base of the app's plain activities, and small UI helpers shared by its screens. */
open class ComponentActivityBase : AppCompatActivity() {
    companion object {
        /** A column's index in a Room query's cursor (Room's CursorUtil; it fails for a missing column). */
        @JvmStatic
        fun getColumnIndex(cursor: android.database.Cursor, name: String): Int = androidx.room.util.getColumnIndexOrThrow(cursor, name)

        /** Logs a failure of a coroutine started on a screen's scope instead of crashing the app. */
        @JvmStatic
        fun createErrorHandler(): CoroutineExceptionHandler =
            CoroutineExceptionHandler { _, e -> Log.e("Cynotia", "UI coroutine failed", e) }

        /** The short haptic tick of a tap on a bar item or button. */
        @JvmStatic
        fun performClickFeedback(view: View) {
            // VIRTUAL_KEY is the platform's short feedback constant for a key-like tap.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }

        /** The press of a card, chip or button: shrinks a little in 60 ms and springs back. */
        @JvmStatic
        fun animatePress(view: View) {
            // Cancelling first stops an animation still running from an earlier tap, so quick
            // repeated taps restart from the current scale instead of stacking.
            view.animate().cancel()
            // The press lasts 200 ms in all: 60 ms down to 95% scale, then the end action starts
            // the 140 ms return to full size.
            view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(60L).withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(140L).start()
            }.start()
        }
    }
}
