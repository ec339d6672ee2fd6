/*
 * Passes each non-null upstream value straight to the collector in the collector's own coroutine
 * and drops nulls. Every collect starts a new collection of the upstream.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * One of MainActivity's AppFlows streams (kind 0 connection state, 1 UI events, 2 app events) less its
 * null values, which carry nothing for the collectors.
 */
class FilteredFlow(@JvmField val kind: Int, @JvmField val upstream: Flow<*>) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect { value -> if (value != null) collector.emit(value) }
    }
}
