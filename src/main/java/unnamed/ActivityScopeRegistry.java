/*
 * Backed by a CopyOnWriteArrayList, so scopes can be added or removed while another thread walks
 * the list, without a ConcurrentModificationException.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The window backend's list of registered activity callbacks (androidx.window's
 * SidecarWindowBackend), which ActivityLifecycleDispatcher walks on each new layout.
 */
public final class ActivityScopeRegistry {
    public final CopyOnWriteArrayList<ActivityScope> activityScopes = new CopyOnWriteArrayList<>();
}
