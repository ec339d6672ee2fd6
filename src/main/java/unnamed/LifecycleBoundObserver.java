package unnamed;

import androidx.lifecycle.Lifecycle$Event;
import androidx.lifecycle.Lifecycle$State;

public final class LifecycleBoundObserver extends ActiveStateTracker implements StateObserver {
    public final ObserverRegistry registry;
    public final LifecycleHost lifecycleOwner;

    public LifecycleBoundObserver(ObserverRegistry observerRegistry, LifecycleHost lifecycleOwner, EventCallback eventCallback) {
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
        // Matches by identity only.
        return this.lifecycleOwner == lifecycleHost;
    }

    @Override
    public final boolean isReady() {
        // STARTED or RESUMED counts as active.
        return ((LifecycleRegistry) this.lifecycleOwner.getLifecycle()).currentState.isAtLeast(Lifecycle$State.STARTED);
    }

    @Override
    public final void onStateChanged(LifecycleHost owner, Lifecycle$Event event) {
        LifecycleHost lifecycleOwner = this.lifecycleOwner;
        Lifecycle$State currentState = ((LifecycleRegistry) lifecycleOwner.getLifecycle()).currentState;
        // A destroyed owner drops this observer's registration and applies no further state.
        if (currentState == Lifecycle$State.DESTROYED) {
            this.registry.removeObserver(this.owner);
            return;
        }
        // repeat until the state no longer changes while updating the active flag
        Lifecycle$State previousState = null;
        while (previousState != currentState) {
            setActive(isReady());
            previousState = currentState;
            currentState = ((LifecycleRegistry) lifecycleOwner.getLifecycle()).currentState;
        }
    }
}
