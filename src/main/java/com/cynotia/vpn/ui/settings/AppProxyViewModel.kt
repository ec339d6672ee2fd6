/*
 * Holds the per-app proxy settings and the installed-app list for the screen that edits them.
 * loadApps fills allApps, and filteredApps recomputes whenever allApps, the search query or the
 * system-app switch changes. The selection lives only in preferences: selected() reads it back on
 * each call, and store writes it and marks the loaded items to match. exportPackages writes the
 * selection sorted, one package per line. importPackages also splits on semicolons, collapses
 * duplicates and replaces the whole selection, so an empty text clears it. reconnectVpn restarts
 * the service after changes.
 */
package com.cynotia.vpn.ui.settings

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynotia.vpn.vpn.CynotiaCoreService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppItem
import unnamed.SecurePrefs

/**
 * Per-app proxy: the switch is stored as app_proxy and the chosen packages as bypass_apps, the
 * keys the VPN service reads when it builds the tunnel.
 */
@HiltViewModel
class AppProxyViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: SecurePrefs,
) : ViewModel() {
    private val allApps = MutableStateFlow<List<AppItem>>(emptyList())
    private val query = MutableStateFlow("")
    private val _loading = MutableStateFlow(false)
    /**
     * _showSystem also feeds filteredApps, which is shared eagerly from construction, so its value
     * stays current with no subscriber.
     */
    private val _showSystem = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading
    val showSystem: StateFlow<Boolean> = _showSystem

    /** The loaded apps matching the search; system apps only while they are shown. */
    val filteredApps: StateFlow<List<AppItem>> = combine(allApps, query, _showSystem) { apps, q, system ->
        apps.filter { (system || !it.isSystem) && (q.isBlank() || it.label.contains(q, true) || it.packageName.contains(q, true)) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Read and written straight in preferences, not held in a flow; apply() saves asynchronously.
     */
    var enabled: Boolean
        get() = prefs.prefs.getBoolean("app_proxy", false)
        set(value) = prefs.prefs.edit().putBoolean("app_proxy", value).apply()

    /** "bypass" or "only". */
    var mode: String
        get() = prefs.prefs.getString("app_proxy_mode", "bypass") ?: "bypass"
        set(value) = prefs.prefs.edit().putString("app_proxy_mode", value).apply()

    /**
     * Read fresh from preferences on each call; non-String entries are dropped.
     */
    private fun selected(): Set<String> = prefs.bypassApps.filterIsInstance<String>().toSet()

    /** Reads the installed apps off the main thread; the selected ones come first. */
    fun loadApps() {
        viewModelScope.launch {
            _loading.value = true
            // Read before the switch to IO and used for each item's initial selected flag.
            val chosen = selected()
            allApps.value = withContext(Dispatchers.IO) {
                val pm = context.packageManager
                // In the sort, false comes before true, so selected apps come first, and each
                // group is ordered by lowercase label.
                pm.getInstalledApplications(0).map { info ->
                    AppItem(info.packageName, pm.getApplicationLabel(info).toString(),
                        info.flags and ApplicationInfo.FLAG_SYSTEM != 0, info.packageName in chosen)
                }.sortedWith(compareBy<AppItem>({ !it.selected }, { it.label.lowercase() }))
            }
            _loading.value = false
        }
    }

    /**
     * Matching ignores case on label or package name, and a blank query keeps every app, e.g.
     * "tel" matches a label containing "Tel".
     */
    fun setQuery(text: String) { query.value = text }

    fun toggleShowSystem() { _showSystem.value = !_showSystem.value }

    fun toggle(pkg: String) {
        val chosen = selected().toMutableSet()
        // remove returns false when the package was absent, so one call flips it, and toggling
        // twice restores the set.
        if (!chosen.remove(pkg)) chosen.add(pkg)
        store(chosen)
    }

    private fun store(chosen: Set<String>) {
        prefs.prefs.edit().putStringSet("bypass_apps", chosen).apply()
        // Updating the loaded items re-emits filteredApps. Packages that are not loaded are still
        // stored but never shown.
        allApps.value = allApps.value.map { it.copy(selected = it.packageName in chosen) }
    }

    fun selectedCount(): Int = selected().size

    /**
     * Counts the loaded list, so this and systemAppsCount are 0 until loadApps finishes.
     */
    fun userAppsCount(): Int = allApps.value.count { !it.isSystem }

    fun systemAppsCount(): Int = allApps.value.count { it.isSystem }

    /** The selected packages, one a line. */
    fun exportPackages(): String = selected().sorted().joinToString("\n")

    /** Replaces the selection with the package names in [text] (split on lines, spaces, commas). */
    fun importPackages(text: String) = store(text.split(Regex("[\\s,;]+")).filter { it.isNotBlank() }.toSet())

    /** Starts the selected server again, so the tunnel is rebuilt with the new list. */
    fun reconnectVpn() {
        // startForegroundService requires the service to call startForeground soon after it
        // starts.
        ContextCompat.startForegroundService(context,
            Intent(context, CynotiaCoreService::class.java).setAction(CynotiaCoreService.ACTION_CONNECT))
    }
}
