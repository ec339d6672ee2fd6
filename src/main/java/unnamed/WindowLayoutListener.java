/*
 * Pushes fresh window layout info for the given activity to the tracker's extension callback
 * whenever the configuration changes; low-memory calls are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public final class WindowLayoutListener implements ComponentCallbacks {
   public final androidx.window.layout.SidecarCompat tracker;
   public final Activity activity;

   public WindowLayoutListener(androidx.window.layout.SidecarCompat tracker, Activity activity) {
      this.tracker = tracker;
      this.activity = activity;
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newConfig, "newConfig");
      androidx.window.layout.SidecarCompat tracker = this.tracker;
      ActivityEventListener callback = tracker.extensionCallback;
      // With no callback registered the change is dropped, and the layout info is computed only
      // when a callback will receive it.
      if (callback != null) {
         Activity activity = this.activity;
         callback.onActivityEvent(activity, tracker.getWindowLayoutInfo(activity));
      }

   }

   @Override
   public final void onLowMemory() {
   }
}
