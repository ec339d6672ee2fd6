/*
 * Abstract holder of an atomic listener reference, with hooks that subclasses implement to attach
 * and detach lifecycle observers.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ObserverSlot {
    public AtomicReference listenerRef;

    public abstract void onAttach(androidx.lifecycle.LifecycleObserver observer);

    public abstract void onDetach(androidx.lifecycle.LifecycleObserver observer);
}
