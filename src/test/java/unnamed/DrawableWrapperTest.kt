/*
 * Checks that setting a state on a DrawableWrapper passes it on to the wrapped drawable. The
 * pressed state should make the inner StateListDrawable pick its red layer instead of the blue
 * default.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawableWrapperTest {
    @Test fun aPressedStateReachesTheWrappedDrawable() {
        val inner = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.RED))
            addState(intArrayOf(), ColorDrawable(Color.BLUE))
        }
        val wrapper = object : DrawableWrapper(inner) {}
        wrapper.state = intArrayOf(android.R.attr.state_pressed)
        assertEquals(Color.RED, (inner.current as ColorDrawable).color)
    }
}
