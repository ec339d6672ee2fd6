package unnamed;

/**
 * Combines a value flow with a collector, adding reset and a tryEmit that takes no continuation
 * and so cannot suspend.
 */
public interface MenuCallbackHandler extends ValueFlow, ValueCollector {
    void reset();

    boolean tryEmit(Object value);
}
