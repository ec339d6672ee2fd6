/*
 * Shows six drawables in a horizontal list parked near the middle of a huge adapter range, and a
 * self-reposting runnable scrolls it one pixel per step. Attaching starts that loop and detaching
 * removes it, so only an attached view keeps scrolling.
 */
package com.cynotia.vpn.ui.onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynotia.vpn.R
import unnamed.IconAdapter

/**
 * The icon row on the onboarding apps page (item_onboarding_apps): an endless IconAdapter list that
 * drifts sideways by itself while the view is attached. It takes no touches, so swipes reach the pager.
 */
class AppIconCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    private val icons = listOf(
        R.drawable.ic_apps, R.drawable.ic_globe, R.drawable.ic_bell,
        R.drawable.ic_link, R.drawable.ic_lightning, R.drawable.ic_shield,
    )

    private val drift = object : Runnable {
        override fun run() {
            scrollBy(1, 0)
            // A fixed one-frame delay (60 Hz), so the looper can go idle between steps.
            postDelayed(this, 16L)
        }
    }

    /**
     * Start position: Int.MAX_VALUE / 2 is 1073741823, which leaves 3 modulo 6, so the list opens
     * at 1073741820, a multiple of the six icons.
     */
    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = IconAdapter(icons)
        overScrollMode = OVER_SCROLL_NEVER
        // IconAdapter reports Int.MAX_VALUE items; starting mid-way on icon 0 leaves room both ways.
        scrollToPosition(Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % icons.size)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // postOnAnimation runs the first step on the next frame; each run then queues the next
        // one.
        postOnAnimation(drift)
    }

    override fun onDetachedFromWindow() {
        // Removed before super so the loop stops; a later attach posts a fresh one.
        removeCallbacks(drift)
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean = false
}
