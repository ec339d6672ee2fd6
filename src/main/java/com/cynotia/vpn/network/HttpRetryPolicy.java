/*
 * Decides whether an HTTP method may be retried: only GET, HEAD and OPTIONS qualify, matched
 * case-insensitively.
 */
package com.cynotia.vpn.network;

import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HttpRetryPolicy {
    public static final HttpRetryPolicy INSTANCE = new HttpRetryPolicy();
    private static final Set<String> safeMethods = SetsKt.setOf(new String[]{"GET", "HEAD", "OPTIONS"});

    private HttpRetryPolicy() {
    }

    public final boolean mayRetry(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        // Locale.ROOT keeps the upper-casing locale-independent, so "get" maps to "GET"
        // everywhere, while "post" maps to "POST" and returns false.
        String normalized = method.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(normalized, "toUpperCase(...)");
        return safeMethods.contains(normalized);
    }
}
