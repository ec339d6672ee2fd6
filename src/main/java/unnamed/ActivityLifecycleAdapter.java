package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Empty callbacks, so subclasses override only the ones they need. Each one passes its required
 * parameters to Checks.checkParameter. The bundle in onActivityCreated is not checked because it
 * is null on a first start.
 */
public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
   @Override
   public void onActivityStopped(Activity activity) {
      Checks.checkParameter(activity, "activity");
   }

   @Override
   public void onActivityStarted(Activity activity) {
      Checks.checkParameter(activity, "activity");
   }

   @Override
   public void onActivityResumed(Activity activity) {
      Checks.checkParameter(activity, "activity");
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      Checks.checkParameter(activity, "activity");
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      Checks.checkParameter(activity, "activity");
      Checks.checkParameter(outState, "outState");
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
      Checks.checkParameter(activity, "activity");
   }

   @Override
   public void onActivityPaused(Activity activity) {
      Checks.checkParameter(activity, "activity");
   }
}
