/*
 * Subclasses must supply dispatchingValue and removeObserver. onActive and onInactive do nothing
 * by default, so a subclass overrides only the transitions it reacts to. The two fields are plain
 * public fields that ActiveStateTracker reads and writes directly.
 */
package unnamed;

/**
 * The observable-value base that ActiveStateTracker counts its active observers on (the role of
 * LiveData, whose counter, dispatch and removal members are not reachable from here): activeCount
 * is the number of active observers, changingActiveState is set while that count is being settled,
 * onActive() and onInactive() run when the count leaves and returns to zero,
 * dispatchingValue(tracker) hands the current value to a tracker that just became active, and
 * removeObserver drops an observer.
 */
public abstract class ObserverRegistry {
    public int activeCount;
    public boolean changingActiveState;

    public void onActive() {
    }

    public void onInactive() {
    }

    public abstract void dispatchingValue(ActiveStateTracker tracker);

    public abstract void removeObserver(androidx.lifecycle.Observer observer);
}
