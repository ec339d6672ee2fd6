/*
 * Tracks whether one observer is active and keeps a shared count of active observers in an
 * ObserverRegistry, calling the registry's onActive when that count rises from zero and onInactive
 * when it falls back to zero. setActive is the entry point: it flips this tracker's flag, adjusts
 * the shared count, dispatches zero crossings under a reentrancy guard, and then asks the registry
 * to deliver its value to this tracker if it is now active. Subclasses decide readiness through
 * isReady.
 */
package unnamed;

public abstract class ActiveStateTracker {
    public final ObserverRegistry counter;
    public boolean active;
    public int slot;
    public final androidx.lifecycle.Observer observer;

    public ActiveStateTracker(ObserverRegistry counter, androidx.lifecycle.Observer observer) {
        this.counter = counter;
        this.slot = -1;
        this.observer = observer;
    }

    public void onReset() {
    }

    public final void setActive(boolean z) {
        // A call with the current state returns at once, so the shared count changes only on a
        // real transition.
        if (z == this.active) {
            return;
        }
        this.active = z;
        // An activation adds 1 and a deactivation subtracts 1, so activeCount equals the number of
        // active trackers.
        int i = z ? 1 : -1;
        ObserverRegistry counter = this.counter;
        int previous = counter.activeCount;
        counter.activeCount = i + previous;
        // While changingActiveState is set, nested calls only adjust activeCount, and the outer
        // loop dispatches their net effect.
        if (!counter.changingActiveState) {
            counter.changingActiveState = true;
            // Keep dispatching until the active count stops changing.
            while (true) {
                try {
                    int current = counter.activeCount;
                    if (previous != current) {
                        // Only crossings of zero dispatch: 0 to 1 calls onActive, 1 to 0 calls
                        // onInactive, and 1 to 2 calls neither.
                        boolean becameInactive = previous > 0 && current == 0;
                        boolean becameActive = previous == 0 && current > 0;
                        previous = current;
                        if (becameActive) {
                            counter.onActive();
                        } else if (becameInactive) {
                            counter.onInactive();
                        }
                    } else {
                        break;
                    }
                } catch (Throwable th) {
                    // The guard is cleared before rethrowing so that a failing callback does not
                    // leave later calls stuck in the count-only path.
                    counter.changingActiveState = false;
                    throw th;
                }
            }
            counter.changingActiveState = false;
        }
        // This is checked after the loop, so a tracker that has just become active gets the
        // registry's value right away.
        if (this.active) {
            counter.dispatchingValue(this);
        }
    }

    public boolean consumeEvent(LifecycleHost event) {
        return false;
    }

    public abstract boolean isReady();
}
