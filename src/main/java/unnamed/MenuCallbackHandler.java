/*
 * A shared flow that can also collect values, with reset and a non-suspending tryEmit added.
 */
package unnamed;

public interface MenuCallbackHandler extends kotlinx.coroutines.flow.SharedFlow, kotlinx.coroutines.flow.FlowCollector {
    void reset();

    boolean tryEmit(Object value);
}
