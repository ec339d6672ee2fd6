/*
 * A WorkManager job that refreshes every stored subscription. If the auto-update preference is
 * off, it cancels its own unique work and reports success. Otherwise it reads one snapshot of the
 * subscription list, updates each entry in turn and records whether any update succeeded or
 * failed. At least one success, with notifications enabled, posts a low-importance notification.
 * The job asks for a retry only when some update failed and none succeeded.
 */
package com.cynotia.vpn.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.cynotia.vpn.R
import com.cynotia.vpn.repository.SubscriptionRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.first
import unnamed.SecurePrefs
import unnamed.SubscriptionUpdateScheduler

// ── Автообновление подписок ───────────────────────────────────────────────────

@HiltWorker
class SubscriptionUpdateWorker @AssistedInject constructor(
    @Assisted private val ctx: Context,
    @Assisted params: WorkerParameters,
    private val subRepo: SubscriptionRepository,
    private val prefs: SecurePrefs
) : CoroutineWorker(ctx, params) {

    companion object {
        const val WORK_NAME = "sub_auto_update"
        private const val NOTIF_ID = 1002

        fun schedulePeriodicUpdate(context: Context, intervalHours: Int) =
            SubscriptionUpdateScheduler.schedulePeriodicUpdate(context, intervalHours)
    }

    override suspend fun doWork(): Result {
        val autoUpdate = prefs.prefs.getBoolean("sub_auto_update", true)
        if (!autoUpdate) {
            androidx.work.WorkManager.getInstance(ctx).cancelUniqueWork(WORK_NAME)
            return Result.success()
        }

        // first() takes the current list once instead of collecting the flow, so the worker does
        // not wait for later emissions.
        val subscriptions = subRepo.dao.getAllFlow().first()
        var anyFailure = false
        var anySuccess = false

        subscriptions.forEach { sub ->
            subRepo.updateSubscription(sub)
                .onSuccess { anySuccess = true }
                .onFailure { anyFailure = true }
        }

        // Показываем уведомление если включено
        if (anySuccess && prefs.prefs.getBoolean("sub_notify_update", true)) {
            showUpdateNotification()
        }

        // An empty list sets neither flag and yields success. For example, two failures and one
        // success also yield success, with no retry.
        return if (anyFailure && !anySuccess) Result.retry() else Result.success()
    }

    private fun showUpdateNotification() {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel with an id that already exists does not add a duplicate, so this can
        // run before each notification.
        val ch = NotificationChannel("sub_update_channel", "Обновление подписок", NotificationManager.IMPORTANCE_LOW)
        nm.createNotificationChannel(ch)
        val notif = NotificationCompat.Builder(ctx, "sub_update_channel")
            .setSmallIcon(R.drawable.ic_refresh)
            .setContentTitle("Подписки обновлены")
            .setContentText("Провайдеры успешно обновлены")
            .setAutoCancel(true)
            .build()
        // The fixed id replaces any earlier update notification instead of adding another one.
        nm.notify(NOTIF_ID, notif)
    }
}
