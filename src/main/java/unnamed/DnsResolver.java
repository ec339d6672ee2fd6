/*
 * Resolves a host to an address, or to null on failure. Literal IPs are parsed directly. Names are
 * looked up on a separate daemon thread, which hands its result back through a one-slot queue that
 * is waited on with a timeout. Each success is saved in shared preferences keyed by host, and that
 * saved address is returned when a later lookup fails or times out.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class DnsResolver {

	public static final Regex IPV4_PATTERN = new Regex("^\\d{1,3}(\\.\\d{1,3}){3}$");
	public static final Object LOCK = new Object();

	public static InetAddress resolve(Context context, String host, long resolveTimeoutMs) {
		Intrinsics.checkNotNullParameter(host, "host");

		String h = StringsKt.trim(host).toString();
		// Strips brackets so that an IPv6 literal such as "[::1]" is accepted, and a blank host
		// returns null.
		h = StringsKt.trim(h, '[', ']');
		if (h.length() == 0) return null;

		// A dotted quad or any colon is treated as an address literal, so no lookup thread or
		// cache is used for it.
		if (IPV4_PATTERN.matches(h) || StringsKt.contains(h, ':', false)) {
			try {
				return InetAddress.getByName(h);
			} catch (Throwable ignored) {
				return null;
			}
		}

		final ArrayBlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
		final Thread thread = new Thread(new HostLookupRunnable(h, 19, result));
		// As a daemon, a lookup still blocked after the timeout does not keep the process alive.
		thread.setDaemon(true);
		thread.setName("example-dns");

		InetAddress resolved = null;
		try {
			thread.start();
			Object value = null;
			try {
				// Waits at most resolveTimeoutMs and gets null on timeout. The lookup thread is
				// not stopped.
				value = result.poll(resolveTimeoutMs, TimeUnit.MILLISECONDS);
			} catch (final InterruptedException e) {
				// Restores the interrupt flag so callers can still see the interruption. The
				// method then falls through to the cache.
				Thread.currentThread().interrupt();
			}
			// Any value that is not an address, including null from a timeout, counts as failure.
			if (value instanceof InetAddress) {
				resolved = (InetAddress) value;
			}
		} catch (final Throwable ignored) {
			resolved = null;
		}

		if (resolved != null) {
			// Save the last successful resolve for this host.
			try {
				final String resolvedIp = resolved.getHostAddress();
				if (resolvedIp != null && resolvedIp.length() != 0) {
					SharedPreferences prefs = null;
					try {
						// A null context skips caching, but the resolved address is still
						// returned.
						prefs = context == null ? null : context.getSharedPreferences("cynotia_dns_cache", Context.MODE_PRIVATE);
					} catch (final Throwable ignored) {
						prefs = null;
					}
					if (prefs != null) {
						final SharedPreferences.Editor editor = prefs.edit();
						if (editor != null) {
							final SharedPreferences.Editor e2 = editor.putString(h, resolvedIp);
							if (e2 != null) e2.apply();
						}
					}
				}
			} catch (final Throwable ignored) {
			}
			return resolved;
		}

		// Fallback: try last cached IP for this host.
		try {
			SharedPreferences prefs = null;
			try {
				prefs = context == null ? null : context.getSharedPreferences("cynotia_dns_cache", Context.MODE_PRIVATE);
			} catch (final Throwable ignored) {
				prefs = null;
			}
			// Only an IP string is stored here, so getByName can parse it without a name lookup.
			final String cachedIp = prefs == null ? null : prefs.getString(h, null);
			if (cachedIp == null) return null;
			return InetAddress.getByName(cachedIp);
		} catch (final Throwable ignored) {
			return null;
		}
	}
}
