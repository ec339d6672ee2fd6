/*
 * Keeps the resumable state for starting the service's subprocess. When resumed, it stores the
 * incoming result, marks its label and hands itself back to the service's start routine as the
 * continuation. Its fields hold a label plus saved references and integers across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.cynotia.vpn.vpn

import com.cynotia.vpn.model.Server
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class StartSingboxSubprocessContinuation(private val service: CynotiaCoreService, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the low bits, so a label of 2 becomes Int.MIN_VALUE or 2,
        // which is -2147483646.
        stateLabel = stateLabel or Int.MIN_VALUE
        // Re-enters with a null server and this object as the continuation.
        return service.startSingboxSubprocess(null, this)
    }

    var result: Any? = null
        private set
    var stateLabel: Int = 0
    var savedRef0: Any? = null
        set(value) { field = value }
    var savedRef1: Any? = null
        set(value) { field = value }
    var savedRef2: Any? = null
        set(value) { field = value }
    var savedInt0: Int = 0
    var savedRef3: Any? = null
        set(value) { field = value }
    var savedInt1: Int = 0
    var savedInt2: Int = 0
}

// The compiled form of the suspend member: the server, and this continuation as its completion.
private fun CynotiaCoreService.startSingboxSubprocess(server: Server?, continuation: Continuation<Any?>): Any? =
    suspend { startSingboxSubprocess(server!!) }.startCoroutineUninterceptedOrReturn(continuation)
