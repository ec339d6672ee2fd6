/*
 * Passes each upstream value on unless its key equals the key of the last value passed on, so runs
 * of equal values collapse to one. The suppression gives access to the library's internal NULL
 * marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL

internal class DistinctFlow<T>(
    @JvmField val upstream: Flow<T>
) : Flow<T> {

    // Default key selector and equivalence check of the flow library
    @JvmField val keySelector: (T) -> Any? = { it }
    @JvmField val areEquivalent: (Any?, Any?) -> Boolean = { old, new -> old == new }

    public override suspend fun collect(collector: FlowCollector<T>) {
        // NULL means nothing has been emitted yet, so a first value of null still goes through.
        var previousKey: Any? = NULL
        upstream.collect { value ->
            val key = keySelector(value)
            if (previousKey === NULL || !areEquivalent(previousKey, key)) {
                previousKey = key
                collector.emit(value)
            }
        }
    }
}
