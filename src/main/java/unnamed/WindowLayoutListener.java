package unnamed;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Pushes a fresh layout result to the tracker's callback on each configuration change. Nothing
 * happens when no callback is set, and low memory is ignored.
 */
public final class WindowLayoutListener implements ComponentCallbacks {
   public final androidx.window.layout.c tracker;
   public final Activity activity;

   public WindowLayoutListener(androidx.window.layout.c tracker, Activity activity) {
      this.tracker = tracker;
      this.activity = activity;
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      Checks.checkParameter(newConfig, "newConfig");
      androidx.window.layout.c tracker = this.tracker;
      LayoutChangeCallback callback = tracker.e;
      if (callback != null) {
         Activity activity = this.activity;
         callback.onLayoutChanged(activity, tracker.e(activity));
      }

   }

   @Override
   public final void onLowMemory() {
   }
}
