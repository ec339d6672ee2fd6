/*
 * Coroutine job node that forwards the first invoke's Throwable to a Kotlin function and ignores
 * every later call.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceInvokeHandler extends kotlinx.coroutines.JobNode {
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceInvokeHandler.class, "_invoked$volatile");
    private volatile int _invoked$volatile;
    public final kotlin.jvm.functions.Function1 handler;

    public OnceInvokeHandler(kotlin.jvm.functions.Function1 handler) {
        this.handler = handler;
    }

    @Override
    public final void invoke(Throwable th) {
        // Atomic 0-to-1 switch: under concurrent calls exactly one wins and runs the handler.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.handler.invoke(th);
        }
    }
}
