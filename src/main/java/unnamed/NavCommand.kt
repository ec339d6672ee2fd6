package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** One tab of MainActivity's bottom bar: its views and the destination it opens. */
class NavCommand(
    @JvmField val container: View,
    @JvmField val icon: ImageView,
    @JvmField val label: TextView,
    @JvmField val destinationId: Int,
)
