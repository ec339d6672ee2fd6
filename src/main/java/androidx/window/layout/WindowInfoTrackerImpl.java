package androidx.window.layout;

import android.app.Activity;

import unnamed.CallbackFlow;
import unnamed.Intrinsics;
import unnamed.SettingsDefaults;
import unnamed.WindowLayoutBackend;

public final class WindowInfoTrackerImpl implements SettingsDefaults {
    public final WindowLayoutBackend backend;

    public WindowInfoTrackerImpl(WindowLayoutBackend backend) {
        this.backend = backend;
    }

    public final CallbackFlow windowLayoutInfo(Activity activity) {
        // activity must be non-null.
        Intrinsics.l(activity, "activity");
        // Each call builds a new flow whose block holds this tracker and the given activity.
        WindowInfoTrackerImpl$windowLayoutInfo$1 block = new WindowInfoTrackerImpl$windowLayoutInfo$1(this, activity, null);
        CallbackFlow flow = new CallbackFlow(block);
        return flow;
    }
}
