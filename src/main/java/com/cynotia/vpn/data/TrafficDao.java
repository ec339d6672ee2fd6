/*
 * Data-access contract for TrafficRecord rows, implemented by TrafficDaoImpl and addressed by date
 * strings. Byte counts change through separate upload and download deltas, and rows older than a
 * cutoff date can be purged.
 */
package com.cynotia.vpn.data;

import com.cynotia.vpn.model.TrafficRecord;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface TrafficDao {

    Flow<List<TrafficRecord>> getLast30Days();

    Object getSince(String fromDate, Continuation<? super List<TrafficRecord>> cont);

    Object insertIfAbsent(TrafficRecord record, Continuation<? super Unit> cont);

    Object addBytes(String date, long uploadDelta, long downloadDelta, Continuation<? super Unit> cont);

    /** Purge rows older than cutoffDate. */
    Object deleteOlderThan(String cutoffDate, Continuation<? super Unit> cont);
}
