/*
 * Adapts a suspend block into the two-argument function a callback flow runs, starting the block
 * in the caller's coroutine with the producer scope as its receiver. The consumer is registered
 * first. awaitClose then suspends until the channel closes, and only then is that same consumer
 * unregistered.
 */
package androidx.window.layout

import android.app.Activity
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import unnamed.InfoConsumer
import unnamed.LayoutInfo

/**
 * The block of WindowInfoTrackerImpl.windowLayoutInfo's callback flow: registers a consumer that
 * sends each layout of the activity into the flow's channel, and unregisters it when the
 * collector goes away.
 */
internal class `WindowInfoTrackerImpl$windowLayoutInfo$1`(
    private val tracker: WindowInfoTrackerImpl,
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : (ProducerScope<LayoutInfo>, Continuation<Unit>) -> Any? {

    private val block: suspend ProducerScope<LayoutInfo>.() -> Unit = {
        val consumer = InfoConsumer(this)
        tracker.backend.registerLayoutChangeCallback(activity, Executor { it.run() }, consumer)
        awaitClose { tracker.backend.unregisterLayoutChangeCallback(consumer) }
    }

    override fun invoke(scope: ProducerScope<LayoutInfo>, continuation: Continuation<Unit>): Any? =
        block.startCoroutineUninterceptedOrReturn(scope, continuation)
}
