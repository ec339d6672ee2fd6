/*
 * Wraps each runnable so that the executor moves on only after the runnable ends.
 */
package unnamed;

/**
 * A task queued on a SerialExecutor: runs the wrapped runnable, then lets the executor start the
 * next one, even when the runnable throws.
 */
public final class SerialExecutorTask implements Runnable {
    public final SerialExecutor serialExecutor;
    public final Runnable runnable;

    public SerialExecutorTask(SerialExecutor serialExecutor, Runnable runnable) {
        this.serialExecutor = serialExecutor;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            this.runnable.run();
        } finally {
            // scheduleNext runs while holding the executor's lock, so it does not interleave with
            // other code that synchronizes on that lock.
            synchronized (this.serialExecutor.lock) {
                this.serialExecutor.scheduleNext();
            }
        }
    }
}
