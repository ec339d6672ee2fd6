/*
 * Fetches the remote app config, reads the installed version code, then switches to the main
 * thread and shows at most one prompt, chosen by priority: maintenance, update below the minimum
 * version, required update, optional update, otherwise a banner. A failed config request shows
 * nothing. Optional update dialogs are limited by a timestamp stored in prefs under
 * "update_prompt_shown_at".
 */
package com.cynotia.vpn.util

import android.app.Activity
import android.content.pm.PackageManager
import com.cynotia.vpn.network.AppConfigResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.SecurePrefs

/**
 * Проверка конфига для [AppConfigGate]: запрос конфига, затем окна на главном потоке через [withContext].
 */
internal suspend fun runAppConfigCheck(
    repo: com.cynotia.vpn.repository.AuthRepository,
    activity: Activity,
    prefs: SecurePrefs
) {
    // A failed or null result ends the check silently.
    val config: AppConfigResponse = repo.appConfig().getOrNull() ?: return
    // версия установленного приложения; 0, если узнать не удалось
    val installedVersionCode: Long = try {
        val pm = activity.packageManager
        val pkg = activity.packageName
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            pm.getPackageInfo(pkg, 0).longVersionCode
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(pkg, 0).versionCode.toLong()
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // Zero makes hasBuildInfo false, so every version comparison below is skipped.
        0L
    }

    // Модальные окна: на Main
    withContext(Dispatchers.Main) {
        // The activity may have closed while the request was suspended, so nothing is shown on it.
        if (activity.isFinishing || activity.isDestroyed) return@withContext

        // Приоритет: техработы, затем обязательное обновление, затем необязательное, затем баннер
        config.maintenance?.let { m ->
            AppConfigGate.showServiceDialog(
                activity,
                "Ведутся работы",
                m.message.ifBlank { "Сервис временно недоступен. Попробуйте позже." },
                "Закрыть",
                FinishAffinityAction(activity)
            )
            // Every branch returns, so each check shows one prompt at most.
            return@withContext
        }

        val u = config.update
        if (u == null) {
            AppConfigGate.INSTANCE.showBannerIfAny(activity, config, prefs)
            return@withContext
        }

        // проверка минимальной версии
        val hasBuildInfo = installedVersionCode > 0L
        // A minVersion of 0 means no minimum. Example: min 120 and installed 115 gives a dialog
        // whose button opens the update link; installed 0 skips it.
        if (u.minVersion > 0L && hasBuildInfo && installedVersionCode < u.minVersion) {
            AppConfigGate.showServiceDialog(
                activity,
                "Требуется обновление",
                u.message.ifBlank {
                    "Эта версия больше не поддерживается. Установите новую, чтобы продолжить."
                },
                "Обновить",
                OpenUpdateUrlAction(activity, u)
            )
            return@withContext
        }

        // Example: latest 130 and installed 125 gives true; installed 130 gives false.
        val useLatestVersionInDialog = u.latestVersion > 0L &&
            hasBuildInfo &&
            installedVersionCode < u.latestVersion

        // A required update whose version is not newer than the installed one falls through to the
        // banner.
        if (u.required && useLatestVersionInDialog) {
            AppConfigGate.INSTANCE.showUpdateDialog(
                activity,
                u.message.ifBlank { "Установите новую версию приложения." },
                u.url,
                prefs,
                false,
            )
            return@withContext
        }

        if (useLatestVersionInDialog) {
            //обновление только если вышла новая версия
            //необязательное окно не чаще раза в сутки; в промежутке показывается только баннер
            val last = prefs.prefs.getLong("update_prompt_shown_at", 0L)
            val oneDayMs = 24L * 60L * 60L * 1000L
            // A missing key reads as 0, so the dialog shows. Example: last shown 10 hours ago
            // means 36,000,000 < 86,400,000, so only the banner shows.
            if (System.currentTimeMillis() - last < oneDayMs) {
                AppConfigGate.INSTANCE.showBannerIfAny(activity, config, prefs)
                return@withContext
            }
            AppConfigGate.INSTANCE.showUpdateDialog(
                activity,
                u.message.ifBlank { "Вышла новая версия приложения." },
                u.url,
                prefs,
                true
            )
            return@withContext
        }

        // Reached when the installed version is current or unknown.
        AppConfigGate.INSTANCE.showBannerIfAny(activity, config, prefs)
    }
}
