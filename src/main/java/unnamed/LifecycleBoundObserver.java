/*
 * Observer wrapper whose active flag follows a lifecycle owner. It is active while the lifecycle
 * is at least STARTED, removed from the registry at DESTROYED, and unregistered from the lifecycle
 * on reset.
 */
package unnamed;

import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.Lifecycle.State;

public final class LifecycleBoundObserver extends ActiveStateTracker implements androidx.lifecycle.LifecycleEventObserver {
    public final ObserverRegistry registry;
    public final LifecycleHost lifecycleOwner;

    public LifecycleBoundObserver(ObserverRegistry observerRegistry, LifecycleHost lifecycleOwner, androidx.lifecycle.Observer eventCallback) {
        super(observerRegistry, eventCallback);
        this.registry = observerRegistry;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void onReset() {
        this.lifecycleOwner.getLifecycle().removeObserver(this);
    }

    @Override
    public final boolean consumeEvent(LifecycleHost lifecycleHost) {
        // Matches only the same owner instance, by identity.
        return this.lifecycleOwner == lifecycleHost;
    }

    @Override
    public final boolean isReady() {
        // Requires the owner's lifecycle to be a LifecycleRegistry; any other Lifecycle type fails
        // with ClassCastException.
        return ((androidx.lifecycle.LifecycleRegistry) this.lifecycleOwner.getLifecycle()).getCurrentState().isAtLeast(State.STARTED);
    }

    @Override
    public final void onStateChanged(androidx.lifecycle.LifecycleOwner owner, Event event) {
        LifecycleHost lifecycleOwner = this.lifecycleOwner;
        State currentState = ((androidx.lifecycle.LifecycleRegistry) lifecycleOwner.getLifecycle()).getCurrentState();
        if (currentState == State.DESTROYED) {
            // A destroyed owner drops the observer from the registry and skips the active-state
            // update.
            this.registry.removeObserver(this.observer);
            return;
        }
        // repeat until the state no longer changes while updating the active flag
        State previousState = null;
        while (previousState != currentState) {
            setActive(isReady());
            previousState = currentState;
            // For example, if setActive moves the lifecycle from STARTED to RESUMED, one more pass
            // runs.
            currentState = ((androidx.lifecycle.LifecycleRegistry) lifecycleOwner.getLifecycle()).getCurrentState();
        }
    }
}
