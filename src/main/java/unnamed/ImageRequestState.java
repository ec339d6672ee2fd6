/*
 * Mutable holder for one image request's collaborators and flags: engine, callbacks, target,
 * listener, transformation, main and worker handlers, and the placeholder, error and fallback
 * drawables.
 */
package unnamed;

import android.os.Handler;

public final class ImageRequestState {
    public static final int STATE_IDLE = 0;
    public com.bumptech.glide.load.engine.Engine engine;
    public com.bumptech.glide.request.ResourceCallback callbacks;
    public com.bumptech.glide.request.target.Target target;
    public Handler mainHandler;
    public com.bumptech.glide.load.Transformation transformation;
    /**
     * These flags are plain public fields with no locking, so any code holding this object can set
     * them.
     */
    public boolean cancelled;
    public boolean paused;
    public Handler workerHandler;
    public com.bumptech.glide.request.RequestListener listener;
    public android.graphics.drawable.Drawable placeholder;
    public android.graphics.drawable.Drawable errorDrawable;
    public android.graphics.drawable.Drawable fallbackDrawable;
}
