/*
 * Registers one uniquely named periodic job that runs SubscriptionUpdateWorker while a network is
 * connected and retries with exponential backoff starting at 15 minutes. Because the work is
 * enqueued under a fixed name with the UPDATE policy, calling this again changes the existing
 * job's request instead of adding a second job.
 */
package unnamed;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.cynotia.vpn.worker.SubscriptionUpdateWorker;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SubscriptionUpdateScheduler {
    // An interval of 0 means every 30 minutes; otherwise it is taken in hours.
    public static final void schedulePeriodicUpdate(Context context, int intervalHours) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Example: 6 hours gives 360 minutes with a flex of 120, and 0 gives 30 minutes with a
        // flex of 10. A negative input falls to the 15-minute floor, which is WorkManager's
        // minimum periodic interval, with a flex of 5.
        long interval = RangesKt.coerceAtLeast(intervalHours == 0 ? 30L : intervalHours * 60L, 15L);
        long flex = RangesKt.coerceAtLeast(interval / 3, 5L);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        Intrinsics.checkNotNullParameter(timeUnit, "repeatIntervalTimeUnit");
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(SubscriptionUpdateWorker.class, interval, timeUnit, flex, timeUnit);
        // The empty set gives the constraints no content-URI triggers.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        NetworkType networkType = NetworkType.CONNECTED;
        Set contentUriTriggers = CollectionsKt.toSet(linkedHashSet);
        Constraints constraints = new Constraints(networkType, false, false, false, false, -1L, -1L, contentUriTriggers);
        builder.setConstraints(constraints);
        BackoffPolicy policy = BackoffPolicy.EXPONENTIAL;
        builder.setBackoffCriteria(policy, 15L, timeUnit);
        PeriodicWorkRequest request = builder.build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("sub_auto_update", ExistingPeriodicWorkPolicy.UPDATE, request);
    }
}
