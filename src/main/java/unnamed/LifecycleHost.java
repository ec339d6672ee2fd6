package unnamed;

/**
 * Exposes an ObserverSlot through getLifecycle.
 */
public interface LifecycleHost {
    ObserverSlot getLifecycle();
}
