package unnamed;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.impl.model.WorkSpec;

import com.cynotia.vpn.worker.SubscriptionUpdateWorker;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class SubscriptionUpdateScheduler {
    // An interval of 0 means every 30 minutes; otherwise it is taken in hours.
    public static final void schedulePeriodicUpdate(Context context, int intervalHours) {
        KotlinChecks.requireNotNull(context, "context");
        // The interval is in minutes and never under 15: 0 gives 30, 6 gives 360, and a negative
        // value is raised to 15. The long multiply keeps large hour counts from overflowing.
        long interval = Ranges.atLeast(intervalHours == 0 ? 30L : intervalHours * 60L, 15L);
        // Flex is a third of the interval but at least 5 minutes: 30 gives 10, 360 gives 120, and
        // 15 gives 5.
        long flex = Ranges.atLeast(interval / 3, 5L);
        TimeUnit timeUnit = TimeUnit.MINUTES;
        KotlinChecks.requireNotNull(timeUnit, "repeatIntervalTimeUnit");
        RequestBuilder builder = new PeriodicRequestBuilder(SubscriptionUpdateWorker.class);
        builder.workSpec.setPeriodic(timeUnit.toMillis(interval), timeUnit.toMillis(flex));
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        NetworkType networkType = NetworkType.CONNECTED;
        Set contentUriTriggers = SetHelpers.toSet(linkedHashSet);
        // The work runs only while a network is connected.
        WorkConstraints constraints = new WorkConstraints(networkType, false, false, false, false, -1L, -1L, contentUriTriggers);
        WorkSpec workSpec = builder.workSpec;
        workSpec.constraints = constraints;
        BackoffPolicy policy = BackoffPolicy.EXPONENTIAL;
        builder.backoffCriteriaSet = true;
        workSpec.backoffPolicy = policy;
        // Retries back off exponentially, starting from 15 minutes.
        workSpec.setBackoffDelayDuration(timeUnit.toMillis(15L));
        PeriodicRequest request = (PeriodicRequest) builder.build();
        // A fixed unique name with UPDATE means rescheduling replaces this work's settings instead
        // of adding a second job.
        WorkScheduler.getInstance(context).enqueueUniquePeriodicWork("sub_auto_update", ExistingPeriodicWorkPolicy.UPDATE, request);
    }
}
