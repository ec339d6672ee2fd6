package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Empty callbacks, so subclasses override only the ones they need. Each one passes its required
 * parameters to Intrinsics.checkNotNullParameter. The bundle in onActivityCreated is not checked because it
 * is null on a first start.
 */
public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
   @Override
   public void onActivityStopped(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityStarted(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityResumed(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }

   @Override
   public void onActivityPaused(Activity activity) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
   }
}
