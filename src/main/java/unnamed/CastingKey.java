package unnamed;

public abstract class CastingKey implements Ia {

    public final EquivalenceFunction safeCast;

    public final Ia baseKey;

    public CastingKey(Ia baseKey, EquivalenceFunction safeCast) {
        Intrinsics.l(baseKey, "baseKey");
        Intrinsics.l(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Nested keys are flattened, so baseKey is never itself a CastingKey.
        this.baseKey = baseKey instanceof CastingKey ? ((CastingKey) baseKey).baseKey : baseKey;
    }
}
