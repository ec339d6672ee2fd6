package unnamed;

import android.os.Handler;

/**
 * A plain mutable holder with no synchronization of its own; outside code reads and writes every
 * field.
 */
public final class ImageRequestState {
    public static final int STATE_IDLE = 0;
    public RequestEngine engine;
    public RequestCallbacks callbacks;
    public RequestTarget target;
    public Handler mainHandler;
    public RequestTransformation transformation;
    public boolean cancelled;
    public boolean paused;
    public Handler workerHandler;
    public RequestListener listener;
    public DrawableSource placeholder;
    public DrawableSource errorDrawable;
    public DrawableSource fallbackDrawable;
}
