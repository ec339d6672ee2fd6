/*
 * Stores the first emitted value in the shared reference, then aborts the flow with an exception
 * tied to this collector.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

private class FirstValueCollector(
    private val result: Ref.ObjectRef<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        result.element = value
        throw AbortFlowException(this)
    }
}
