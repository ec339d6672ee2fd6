/*
 * Drawable that forwards drawing, sizing, state, level, bounds, alpha, color filter and tint calls
 * to one wrapped Drawable, and registers itself as that drawable's callback. Invalidate and
 * schedule requests coming from the wrapped drawable are re-issued through this wrapper's own
 * callback, so whatever hosts the wrapper redraws and schedules on its behalf. Subclasses can
 * override draw, the intrinsic sizes, the hotspot calls and setVisible; every other override is
 * final and only delegates.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
    public Drawable wrappedDrawable;

    /**
     * Any drawable already held is detached from this callback, then d is stored and this wrapper
     * becomes its callback; d may be null here, but draw and the directly delegating methods
     * dereference wrappedDrawable, so it must be non-null by the time they run.
     */
    public DrawableWrapper(Drawable d) {
        Drawable drawable = this.wrappedDrawable;
        if (drawable != null) {
            drawable.setCallback(null);
        }
        this.wrappedDrawable = d;
        if (d != null) {
            d.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        this.wrappedDrawable.draw(canvas);
    }

    @Override
    public final int getChangingConfigurations() {
        return this.wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public final Drawable getCurrent() {
        return this.wrappedDrawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return this.wrappedDrawable.getMinimumHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return this.wrappedDrawable.getMinimumWidth();
    }

    @Override
    public final int getOpacity() {
        return this.wrappedDrawable.getOpacity();
    }

    @Override
    public final boolean getPadding(Rect rect) {
        return this.wrappedDrawable.getPadding(rect);
    }

    @Override
    public final int[] getState() {
        return this.wrappedDrawable.getState();
    }

    @Override
    public final Region getTransparentRegion() {
        return this.wrappedDrawable.getTransparentRegion();
    }

    /**
     * The who argument is ignored: an invalidate from the wrapped drawable becomes invalidateSelf,
     * which reaches this wrapper's own callback.
     */
    @Override
    public final void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public final boolean isAutoMirrored() {
        return this.wrappedDrawable.isAutoMirrored();
    }

    @Override
    public final boolean isStateful() {
        return this.wrappedDrawable.isStateful();
    }

    @Override
    public final void jumpToCurrentState() {
        this.wrappedDrawable.jumpToCurrentState();
    }

    /**
     * Bounds set on the wrapper are copied to the wrapped drawable so it draws into the same
     * rectangle.
     */
    @Override
    public final void onBoundsChange(Rect rect) {
        this.wrappedDrawable.setBounds(rect);
    }

    /**
     * The wrapped drawable's setLevel result becomes this wrapper's change flag, so true makes
     * Drawable.setLevel invalidate the wrapper.
     */
    @Override
    public final boolean onLevelChange(int i) {
        return this.wrappedDrawable.setLevel(i);
    }

    /**
     * As with levels, a true result from the wrapped drawable's setState makes the wrapper
     * invalidate itself.
     */
    @Override
    public final boolean onStateChange(int[] state) {
        return this.wrappedDrawable.setState(state);
    }

    /**
     * Scheduling is redone with this wrapper as the drawable, so the host's callback sees the
     * wrapper rather than the wrapped drawable.
     */
    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public final void setAutoMirrored(boolean mirrored) {
        this.wrappedDrawable.setAutoMirrored(mirrored);
    }

    @Override
    public final void setChangingConfigurations(int configs) {
        this.wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.wrappedDrawable.setColorFilter(colorFilter);
    }

    @Override
    public final void setDither(boolean dither) {
        this.wrappedDrawable.setDither(dither);
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        this.wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        // Hotspot and tint calls go through DrawableCompat rather than straight to the
        // wrapped drawable.
        androidx.core.graphics.drawable.DrawableCompat.setHotspot(this.wrappedDrawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        androidx.core.graphics.drawable.DrawableCompat.setHotspotBounds(this.wrappedDrawable, left, top, right, bottom);
    }

    @Override
    public final void setTint(int tintColor) {
        androidx.core.graphics.drawable.DrawableCompat.setTint(this.wrappedDrawable, tintColor);
    }

    @Override
    public final void setTintList(ColorStateList tint) {
        androidx.core.graphics.drawable.DrawableCompat.setTintList(this.wrappedDrawable, tint);
    }

    @Override
    public final void setTintMode(PorterDuff.Mode tintMode) {
        androidx.core.graphics.drawable.DrawableCompat.setTintMode(this.wrappedDrawable, tintMode);
    }

    /**
     * The non-short-circuit | runs both calls even when the first reports a change, and returns
     * true if either one's visibility changed.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) | this.wrappedDrawable.setVisible(visible, restart);
    }

    /**
     * Unscheduling mirrors scheduleDrawable and also ignores who.
     */
    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
