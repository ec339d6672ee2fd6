/*
 * Forwards an activity event to each scope in the host's activityScopes list whose activity equals
 * the reported one. For each match it stores the LayoutInfo on the scope and then queues the
 * scope's callback on that scope's own executor.
 */
package unnamed;

import android.app.Activity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityLifecycleDispatcher implements ActivityEventListener {
    public final ActivityScopeRegistry host;

    public ActivityLifecycleDispatcher(ActivityScopeRegistry registry) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(registry, "this$0");
        this.host = registry;
    }

    @Override
    public final void onActivityEvent(Activity activity, LayoutInfo info) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        // The iterator of a CopyOnWriteArrayList walks a snapshot, so scopes added or removed
        // while this loop runs neither throw nor change which scopes are visited.
        CopyOnWriteArrayList<ActivityScope> capturedScopes = this.host.activityScopes;
        Iterator<ActivityScope> it = capturedScopes.iterator();
        while (it.hasNext()) {
            ActivityScope scope = it.next();
            if (kotlin.jvm.internal.Intrinsics.areEqual(scope.activity, activity)) {
                // lastInfo is written before the callback is queued, so code that reads the field
                // in the callback sees this event's info.
                scope.lastInfo = info;
                scope.executor.execute(() -> scope.callback.accept(info));
            }
        }
    }
}
