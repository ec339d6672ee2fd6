package com.cynotia.vpn

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.cynotia.vpn.repository.AuthRepository
import com.cynotia.vpn.security.SecurityManager
import com.cynotia.vpn.worker.SubscriptionUpdateWorker
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.SecurePrefs

/**
 * Application singleton. Wires:
 *  - HiltAndroidApp for DI;
 *  - Configuration.Provider so WorkManager uses the injected HiltWorkerFactory;
 *  - Locale application on cold start;
 *  - Periodic subscription auto-update if enabled;
 *  - Background device registration when a session token is stored.
 */
@HiltAndroidApp
class App : Hilt_App(), Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var authRepo: AuthRepository
    @Inject lateinit var preferencesManager: SecurePrefs

    // The app declares no android:process, so its package name is the default process; named outright
    // because a host may give the Application's ApplicationInfo no processName.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setDefaultProcessName(packageName).setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // Hilt injects the @Inject fields inside super.onCreate(), so it must run before authRepo
        // or preferencesManager are used below.
        super.onCreate()
        SecurityManager.init(this)

        // 1. Locale
        val prefs = getSharedPreferences("cynotia_prefs", MODE_PRIVATE)
        // getString is nullable in its signature, so the elvis keeps "system" as the fallback tag.
        val tag = prefs.getString("language", "system") ?: "system"
        val lang = if (tag == "system") LocaleListCompat.getEmptyLocaleList() else LocaleListCompat.forLanguageTags(tag)
        AppCompatDelegate.setApplicationLocales(lang)

        // 2. Periodic subscription auto-update.
        if (prefs.getBoolean("sub_auto_update", true)) {
            // The interval is in hours and defaults to 2 when never set.
            val intervalH = prefs.getInt("sub_update_interval_h", 2)
            SubscriptionUpdateWorker.schedulePeriodicUpdate(this, intervalH)
        }
        
        // 3. Register the device in the background if already logged in
        val token = preferencesManager.getSecureString("auth_token")
        // Registration runs only when a non-empty auth token is stored.
        if (!token.isNullOrEmpty()) {
             val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
             scope.launch {
                  // Any failure is swallowed so that device registration can never crash app
                  // startup.
                  runCatching {
                      authRepo.registerDevice()
                  }
             }
        }
    }
}
