/*
 * Groups what one layout-info registration carries: the activity, the Executor that delivery runs
 * on, the consumer callback, and a mutable slot for the most recent LayoutInfo.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executor;

public final class ActivityScope {
    public LayoutInfo lastInfo;
    public final Activity activity;
    public final Executor executor;
    public final androidx.core.util.Consumer callback;

    public ActivityScope(Activity activity, Executor executor, InfoConsumer callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }
}
