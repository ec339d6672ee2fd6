package com.cynotia.vpn.data;

import com.cynotia.vpn.model.TrafficRecord;

import java.util.List;

import unnamed.Continuation;
import unnamed.Flow2;
import unnamed.UnitValue;

public interface TrafficDao {

    Flow2 getLast30Days();

    Object getSince(String fromDate, Continuation<? super List<TrafficRecord>> cont);

    Object insertIfAbsent(TrafficRecord record, Continuation<? super UnitValue> cont);

    /**
     * Adds the two deltas to the totals for one date. date is a String, in the same form as
     * getSince and deleteOlderThan.
     */
    Object addBytes(String date, long uploadDelta, long downloadDelta, Continuation<? super UnitValue> cont);

    /** Purge rows older than cutoffDate. */
    Object deleteOlderThan(String cutoffDate, Continuation<? super UnitValue> cont);
}
