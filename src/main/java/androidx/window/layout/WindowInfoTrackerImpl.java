/*
 * Turns an Activity into a Flow of window layout updates by wrapping, in a callbackFlow, a block
 * that captures this tracker (and with it the backend) and the activity.
 */
package androidx.window.layout;

import android.app.Activity;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.WindowInfoTracker;
import unnamed.WindowLayoutBackend;

public final class WindowInfoTrackerImpl implements WindowInfoTracker {
    public final WindowLayoutBackend backend;

    public WindowInfoTrackerImpl(WindowLayoutBackend backend) {
        this.backend = backend;
    }

    public final Flow windowLayoutInfo(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        WindowInfoTrackerImpl$windowLayoutInfo$1 block = new WindowInfoTrackerImpl$windowLayoutInfo$1(this, activity, null);
        // Nothing runs yet, because callbackFlow is cold: the block starts on each collection of
        // the returned Flow.
        return FlowKt.callbackFlow(block);
    }
}
