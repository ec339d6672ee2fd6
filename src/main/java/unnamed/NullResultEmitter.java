/*
 * Collector that accepts and drops every value, returning Unit at once without suspending; one
 * shared instance serves all callers.
 */
package unnamed;

public final class NullResultEmitter implements kotlinx.coroutines.flow.FlowCollector {
    public static final NullResultEmitter INSTANCE = new NullResultEmitter();

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        return kotlin.Unit.INSTANCE;
    }
}
