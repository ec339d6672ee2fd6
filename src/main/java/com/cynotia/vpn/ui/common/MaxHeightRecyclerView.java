/*
 * A RecyclerView whose height can be capped: while maxHeightPx is positive, measuring is limited
 * to at most that many pixels, and setMaxHeightPx asks for a new layout when the cap changes.
 */
package com.cynotia.vpn.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeightPx;
    public MaxHeightRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }
    public final int getMaxHeightPx() {
        return this.maxHeightPx;
    }
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeightPx = this.maxHeightPx;
        // A value of zero or less means no cap, so the parent's spec is used as is.
        if (maxHeightPx <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Height is capped at maxHeightPx; the incoming height spec is ignored.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeightPx, View.MeasureSpec.AT_MOST));
        }
    }
    public final void setMaxHeightPx(int maxHeightPx) {
        // Setting the same value again skips requestLayout.
        if (this.maxHeightPx != maxHeightPx) {
            this.maxHeightPx = maxHeightPx;
            requestLayout();
        }
    }
}
