/*
 * Resolves a host on whatever thread runs it and hands the outcome to a queue that another thread
 * can wait on. Other kinds do nothing.
 */
package unnamed;

import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * A background task chosen by kind. Kind 19 (DnsResolver) looks up a host and hands the address,
 * or the error, to the waiting queue.
 */
public final class HostLookupRunnable implements Runnable {
	private final String host;
	private final int kind;
	private final ArrayBlockingQueue<Object> result;

	public HostLookupRunnable(String host, int kind, ArrayBlockingQueue<Object> result) {
		this.host = host;
		this.kind = kind;
		this.result = result;
	}

	@Override
	public void run() {
		if (kind != 19) return;
		Object value;
		try {
			value = InetAddress.getByName(host);
		} catch (Throwable t) {
			value = t;
		}
		// The queue receives either an InetAddress or a Throwable, so the reader must test the
		// type. offer never blocks and drops the value if the queue is full.
		result.offer(value);
	}
}
