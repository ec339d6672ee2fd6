package unnamed;

public abstract class ActiveStateTracker {
    public final pp counter;
    public boolean active;
    public int slot;
    public final androidx.lifecycle.Observer observer;

    public ActiveStateTracker(pp counter, androidx.lifecycle.Observer observer) {
        this.counter = counter;
        this.slot = -1;
        this.observer = observer;
    }

    public void onReset() {
    }

    /**
     * Returning early on an unchanged state keeps the counter moving by exactly one per real
     * transition.
     */
    public final void setActive(boolean z) {
        if (z == this.active) {
            return;
        }
        this.active = z;
        int i = z ? 1 : -1;
        pp counter = this.counter;
        int previous = counter.c;
        counter.c = i + previous;
        // While d is set, nested calls only adjust c, and the outer loop dispatches their net
        // effect.
        if (!counter.d) {
            counter.d = true;
            // Keep dispatching until the active count stops changing.
            while (true) {
                try {
                    int current = counter.c;
                    if (previous != current) {
                        // Only crossings of zero dispatch: 0 to 1 calls f, 1 to 0 calls g, and 1
                        // to 2 calls neither.
                        boolean becameInactive = previous > 0 && current == 0;
                        boolean becameActive = previous == 0 && current > 0;
                        previous = current;
                        if (becameActive) {
                            counter.f();
                        } else if (becameInactive) {
                            counter.g();
                        }
                    } else {
                        break;
                    }
                } catch (Throwable th) {
                    // Clearing the flag before rethrowing lets later calls dispatch again.
                    counter.d = false;
                    throw th;
                }
            }
            counter.d = false;
        }
        if (this.active) {
            counter.c(this);
        }
    }

    public boolean consumeEvent(LifecycleHost event) {
        return false;
    }

    public abstract boolean isReady();
}
