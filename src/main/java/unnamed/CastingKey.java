/*
 * Coroutine context key that pairs a base key with a safe-cast function. When another CastingKey
 * is given as the base, its own base is stored instead, so chains of casting keys collapse to the
 * root key.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class CastingKey implements CoroutineContext.Key {

    public final Function1 safeCast;

    public final CoroutineContext.Key baseKey;

    public CastingKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        this.baseKey = baseKey instanceof CastingKey ? ((CastingKey) baseKey).baseKey : baseKey;
    }
}
