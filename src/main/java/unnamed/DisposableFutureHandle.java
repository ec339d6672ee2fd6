/*
 * Lets a scheduled future be used as a coroutine disposable handle, so disposing it cancels the
 * future.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public final class DisposableFutureHandle implements kotlinx.coroutines.DisposableHandle {
	public final Future future;

	public DisposableFutureHandle(ScheduledFuture future) {
		this.future = future;
	}

	@Override
	public final void dispose() {
		// False leaves an already running task uninterrupted.
		future.cancel(false);
	}

	@Override
	public String toString() {
		return "DisposableFutureHandle[" + future + ']';
	}
}
