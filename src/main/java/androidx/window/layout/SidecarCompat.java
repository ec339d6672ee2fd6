/*
 * Returns a fresh LayoutInfo over an empty list for any activity and never reads the activity;
 * extensionCallback is a plain public field with no accessor.
 */
package androidx.window.layout;

import android.app.Activity;
import java.util.Collections;
import unnamed.ActivityEventListener;
import unnamed.LayoutInfo;

/**
 * The sidecar window backend of older foldables (androidx.window's SidecarCompat): each new
 * layout of an activity goes to the extension callback. This build has no sidecar library, so
 * an activity's layout carries no display features.
 */
public final class SidecarCompat {
    public ActivityEventListener extensionCallback;

    public LayoutInfo getWindowLayoutInfo(Activity activity) {
        return new LayoutInfo(Collections.emptyList());
    }
}
