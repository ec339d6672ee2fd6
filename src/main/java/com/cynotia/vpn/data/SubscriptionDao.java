/*
 * Data-access contract for Subscription rows, implemented by SubscriptionDaoImpl. It offers one
 * Flow of all rows and suspend-style reads and writes whose results arrive through the
 * continuation.
 */
package com.cynotia.vpn.data;

import com.cynotia.vpn.model.Subscription;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface SubscriptionDao {
    // ── Read ──────────────────────────────────────────────────────────────────

    Flow<List<Subscription>> getAllFlow();

    Object getAllOnce(Continuation<? super List<Subscription>> cont);

    Object getById(long id, Continuation<? super Subscription> cont);

    /**
     * Delivers a list, so callers must handle zero or several subscriptions sharing one URL.
     */
    Object getByUrl(String url, Continuation<? super List<Subscription>> cont);

    // ── Write ─────────────────────────────────────────────────────────────────

    Object insert(Subscription sub, Continuation<? super Long> cont);

    Object update(Subscription sub, Continuation<? super Unit> cont);

    Object delete(Subscription sub, Continuation<? super Unit> cont);

    Object updatePin(long id, boolean pinned, long pinnedAt, Continuation<? super Unit> cont);
}
