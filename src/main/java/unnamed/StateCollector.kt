/*
 * emit ignores both kind and the value and returns Unit at once, so collecting through this only
 * drives the upstream flow.
 */
package unnamed

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * MainActivity's collectors of the connection state (kind 0) and of app events (kind 1). Neither
 * has an action on the main window (the home screen shows the connection state itself), so a value
 * is taken and dropped.
 */
class StateCollector(
    @JvmField val scope: CoroutineScope,
    @JvmField val activity: Activity,
    @JvmField val kind: Int,
) : FlowCollector<Any> {
    /**
     * Nothing suspends here, so each emission completes immediately.
     */
    override suspend fun emit(value: Any) = Unit
}
