package unnamed;

public final class NullResultEmitter implements ValueCollector {
    public static final NullResultEmitter INSTANCE = new NullResultEmitter();

    /**
     * Every value is discarded and the unit result is returned at once, never suspending.
     */
    @Override
    public final Object emit(Object value, Continuation continuation) {
        return UnitValue.INSTANCE;
    }
}
