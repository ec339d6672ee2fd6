/*
 * Executor that queues every submitted runnable, wrapped in a SerialExecutorTask, on a backing
 * executor. execute starts the head of the queue only while active is null, and scheduleNext takes
 * the next wrapper off the queue and hands it on. Both run under the same lock.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public Runnable active;
    public final Object lock = new Object();
    public final Executor executor;
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(Executor backgroundExecutor) {
        this.executor = backgroundExecutor;
    }

    public final void scheduleNext() {
        synchronized(this.lock) {
            Runnable runnable = (Runnable)this.tasks.poll();
            // When the queue is empty, active becomes null, which lets the next execute call start
            // work again.
            this.active = runnable;
            if(runnable != null) {
                this.executor.execute(runnable);
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        synchronized(this.lock) {
            this.tasks.add(new SerialExecutorTask(this, runnable));
            if(this.active == null) {
                this.scheduleNext();
            }
        }
    }
}
