package com.cynotia.vpn.data;

import com.cynotia.vpn.model.Server;

import java.util.List;

import unnamed.Continuation;
import unnamed.Flow2;
import unnamed.UnitValue;

/**
 * Except for the Flow2 methods, each method takes a Continuation in suspend style. The result
 * arrives through the continuation, and the returned Object may only signal suspension.
 */
public interface ServerDao {
    Flow2 getAllFlow();
    Flow2 getBySubscriptionFlow(long subscriptionId);
    Object getFirst(Continuation<? super Server> continuation);
    Object getFirstBySubscription(long subscriptionId, Continuation<? super Server> continuation);
    Object getById(long id, Continuation<? super Server> continuation);
    Object getByRawLink(String rawLink, Continuation<? super Server> continuation);
    Object getSelected(Continuation<? super Server> continuation);
    /**
     * This is a one-shot list, unlike getBySubscriptionFlow.
     */
    Object getAllBySubscription(long subscriptionId, Continuation<? super List<Server>> continuation);
    Object countBySubscription(long subscriptionId, Continuation<? super Integer> continuation);
    Object insert(Server server, Continuation<? super Long> continuation);
    Object insertAll(List<Server> servers, Continuation<? super List<Long>> continuation);
    Object update(Server server, Continuation<? super UnitValue> continuation);
    Object delete(Server server, Continuation<? super UnitValue> continuation);
    Object deleteBySubscription(long subscriptionId, Continuation<? super UnitValue> continuation);
    Object clearSelection(Continuation<? super UnitValue> continuation);
    Object selectServer(long id, Continuation<? super UnitValue> continuation);
    Object updatePing(long id, long pingMs, Continuation<? super UnitValue> continuation);
    Object updateAvgSession(long id, float avgSession, Continuation<? super UnitValue> continuation);
    /**
     * pinnedAt is stored together with the pinned flag.
     */
    Object updatePin(long id, boolean pinned, long pinnedAt, Continuation<? super UnitValue> continuation);
    Object recordSuccess(long id, long latencyMs, Continuation<? super UnitValue> continuation);
    Object recordFailure(long id, Continuation<? super UnitValue> continuation);
}
