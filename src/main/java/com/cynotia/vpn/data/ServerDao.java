/*
 * Data-access contract for stored Server rows, implemented by ServerDaoImpl, which
 * AppDatabase_Impl creates once and hands out from serverDao(). Two methods return Flows of whole
 * lists. The rest are one-shot reads and writes addressed by row id, raw link or subscription id.
 */
package com.cynotia.vpn.data;

import com.cynotia.vpn.model.Server;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Except for the Flow methods, each method takes a Continuation in suspend style. The result
 * arrives through the continuation, and the returned Object may only signal suspension.
 */
public interface ServerDao {
    Flow<List<Server>> getAllFlow();
    Flow<List<Server>> getBySubscriptionFlow(long subscriptionId);
    Object getFirst(Continuation<? super Server> continuation);
    Object getFirstBySubscription(long subscriptionId, Continuation<? super Server> continuation);
    Object getById(long id, Continuation<? super Server> continuation);
    Object getByRawLink(String rawLink, Continuation<? super Server> continuation);
    Object getSelected(Continuation<? super Server> continuation);
    /**
     * Unlike getBySubscriptionFlow, this delivers one list once rather than a stream.
     */
    Object getAllBySubscription(long subscriptionId, Continuation<? super List<Server>> continuation);
    Object countBySubscription(long subscriptionId, Continuation<? super Integer> continuation);
    Object insert(Server server, Continuation<? super Long> continuation);
    Object insertAll(List<Server> servers, Continuation<? super List<Long>> continuation);
    Object update(Server server, Continuation<? super Unit> continuation);
    Object delete(Server server, Continuation<? super Unit> continuation);
    Object deleteBySubscription(long subscriptionId, Continuation<? super Unit> continuation);
    Object clearSelection(Continuation<? super Unit> continuation);
    Object selectServer(long id, Continuation<? super Unit> continuation);
    Object updatePing(long id, long pingMs, Continuation<? super Unit> continuation);
    Object updateAvgSession(long id, float avgSession, Continuation<? super Unit> continuation);
    /**
     * Takes the pin flag and a separate pinnedAt long, the same shape as
     * SubscriptionDao.updatePin.
     */
    Object updatePin(long id, boolean pinned, long pinnedAt, Continuation<? super Unit> continuation);
    /**
     * recordSuccess carries a latency in milliseconds, while recordFailure carries only the id.
     */
    Object recordSuccess(long id, long latencyMs, Continuation<? super Unit> continuation);
    Object recordFailure(long id, Continuation<? super Unit> continuation);
}
