/*
 * Builds the servers screen's list from stored servers and subscriptions, and runs pings, server
 * selection and subscription edits through the two repositories. Repository flows are held as
 * eager StateFlows. groupedFeed merges them with the local search query, the expanded subscription
 * ids, the ids being pinged and the auto-select pref. Each ping path adds server ids to pingingIds
 * before awaiting the repository and removes them afterwards, so the auto-select row shows
 * activity while that set is non-empty. Selecting a server turns auto mode off unless the call
 * came from autoSelect, and reconnects if the core service reports CONNECTED.
 */
package com.cynotia.vpn.ui.servers

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.repository.ServerRepository
import com.cynotia.vpn.repository.SubscriptionRepository
import com.cynotia.vpn.vpn.CynotiaCoreService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.CynotiaListItem
import unnamed.SecurePrefs
import unnamed.VpnManager

@HiltViewModel
class ServersViewModel @Inject constructor(
    private val serverRepo: ServerRepository,
    private val subRepo: SubscriptionRepository,
    private val vpnManager: VpnManager,
    private val prefs: SecurePrefs
) : ViewModel() {

    /**
     * Collection starts eagerly at construction, so .value stays current for the one-shot methods.
     * It is empty until the first emission, which the ping methods handle by reading the flow
     * once.
     */
    val servers = serverRepo.observeAllServers()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val subscriptions = subRepo.dao.getAllFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _searchQuery = MutableStateFlow("")
    /**
     * Ids of servers with a ping in flight. pingAll, autoSelect, pingServer and pingSubscription
     * add ids before awaiting the repository and subtract them afterwards.
     */
    private val _pingingIds = MutableStateFlow<Set<Long>>(emptySet())
    val pingingIds: StateFlow<Set<Long>> = _pingingIds

    /**
     * Ids of subscriptions whose servers are listed in groupedFeed. It starts empty, so every
     * subscription shows collapsed.
     */
    private val _expandedSubIds = MutableStateFlow<Set<Long>>(emptySet())

    /** The auto_select_mode pref and each later change of it, so a change alone redraws the feed. */
    private val autoSelectMode = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
            if (key == "auto_select_mode") trySend(p.getBoolean(key, true))
        }
        // The listener is registered before the current value is sent, so a change made after the
        // read still reaches the collector.
        prefs.prefs.registerOnSharedPreferenceChangeListener(listener)
        send(prefs.autoSelectMode)
        // Keeps the flow open until its collector is cancelled, then unregisters the listener.
        awaitClose { prefs.prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * The three list flows are bundled into a Triple so that the outer combine stays within the
     * typed overloads, which accept at most five flows.
     */
    val groupedFeed = combine(
        combine(subscriptions, servers, _expandedSubIds) { subs, srvrs, expanded -> Triple(subs, srvrs, expanded) },
        _searchQuery,
        pingingIds,
        autoSelectMode
    ) { (subs, srvrs, expanded), query, pinging, autoMode ->
        val selected = srvrs.firstOrNull()
        // The first server in repository order is treated as the current pick. The row shows auto
        // as on only when the pref is true and that first server is also the selected one. For
        // example, with the pref true but the third server selected, the result is false.
        val isAutoModeCurrentlyOn = autoMode && selected?.isSelected == true
        val list = mutableListOf<CynotiaListItem>()
        // The auto-select row always comes first, even with no subscriptions. Its busy flag is
        // true while any ping runs.
        list.add(CynotiaListItem.AutoSelectItem(selected, isAutoModeCurrentlyOn, pinging.isNotEmpty()))
        subs.forEach { sub ->
            val isExpanded = expanded.contains(sub.id)
            list.add(CynotiaListItem.SubscriptionItem(sub, isExpanded))
            if (isExpanded) {
                val subSrvrs = srvrs.filter { it.subscriptionId == sub.id }
                // The query only narrows servers inside expanded subscriptions, matching name or
                // address case-insensitively. Subscription rows always appear.
                val filtered = if (query.isEmpty()) subSrvrs else subSrvrs.filter { it.name.contains(query, true) || it.address.contains(query, true) }
                // Flags the last visible server of each subscription. With three filtered servers,
                // only idx 2 gets true.
                filtered.forEachIndexed { idx, s -> list.add(CynotiaListItem.ServerItem(s, idx == filtered.size - 1)) }
            }
        }
        list
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * A flat list using the same match rule, regardless of subscription or expansion.
     */
    val filteredServers = combine(servers, _searchQuery) { list, query ->
        if (query.isEmpty()) list else list.filter { it.name.contains(query, true) || it.address.contains(query, true) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun setSearchQuery(query: String) { _searchQuery.value = query }

    fun toggleSubExpanded(sub: Subscription) {
        // update applies the toggle as one atomic read-modify-write of the set.
        _expandedSubIds.update { ids ->
            if (ids.contains(sub.id)) {
                ids - sub.id
            } else {
                ids + sub.id
            }
        }
    }

    fun pingAll() = viewModelScope.launch {
        // If the state has not emitted yet, this takes one snapshot straight from the repository.
        val srvrs = if (servers.value.isEmpty()) serverRepo.observeAllServers().first() else servers.value
        if (srvrs.isEmpty()) return@launch
        _pingingIds.value = _pingingIds.value + srvrs.map { it.id }
        serverRepo.pingAll(srvrs)
        _pingingIds.value = _pingingIds.value - srvrs.map { it.id }.toSet()
    }

    fun autoSelect() = viewModelScope.launch {
        val srvrs = if (servers.value.isEmpty()) serverRepo.observeAllServers().first() else servers.value
        if (srvrs.isEmpty()) return@launch

        _pingingIds.value = _pingingIds.value + srvrs.map { it.id }
        serverRepo.pingAll(srvrs)
        _pingingIds.value = _pingingIds.value - srvrs.map { it.id }.toSet()

        // Поиск идёт по актуальным данным из базы, а не по списку srvrs до пинга
        val newFastest = serverRepo.observeAllServers().first().firstOrNull()

        // The server list is re-read after pinging. The pref is set before selectServer, which is
        // passed fromAuto so it does not switch auto mode back off.
        if (newFastest != null && !newFastest.isSelected) {
            prefs.setAutoSelectMode(true)
            selectServer(newFastest, fromAuto = true)
        } else if (newFastest != null && newFastest.isSelected) {
            // Если самый быстрый уже и так выбран, просто убеждаемся что режим авто активен
            prefs.setAutoSelectMode(true)
        }
    }
    /**
     * Gives the first server's name, or its address when the name is empty; gives "" when there
     * are no servers.
     */
    fun autoSelectBestName(): String {
        val best = servers.value.firstOrNull()
        return best?.let { it.name.ifEmpty { it.address } } ?: ""
    }

    fun pingServer(server: Server) = viewModelScope.launch {
        _pingingIds.value = _pingingIds.value + server.id
        serverRepo.pingServer(server)
        _pingingIds.value = _pingingIds.value - server.id
    }

    fun selectServer(server: Server, fromAuto: Boolean = false) = viewModelScope.launch {
        // A manual choice clears auto mode.
        if (!fromAuto) {
            prefs.setAutoSelectMode(false)
        }

        serverRepo.selectServer(server.id)

        // Reconnects only an active connection: disconnect, wait 1200 ms, then connect to the new
        // server.
        if (CynotiaCoreService.state == com.cynotia.vpn.model.VpnState.CONNECTED) {
            vpnManager.disconnect()
            kotlinx.coroutines.delay(1200)
            vpnManager.connect(server)
        }
    }

    /**
     * These wrappers only launch the repository call in viewModelScope and return its Job.
     */
    fun deleteServer(server: Server) = viewModelScope.launch { serverRepo.deleteServer(server) }
    fun pinServer(server: Server) = viewModelScope.launch { serverRepo.pinServer(server) }
    fun saveServer(server: Server) = viewModelScope.launch { serverRepo.saveServer(server) }

    fun addSingleLink(link: String) = viewModelScope.launch { subRepo.addSingleLink(link) }
    fun addSubscription(url: String, name: String = "") = viewModelScope.launch { subRepo.addSubscription(url, name) }
    fun refreshSubscription(sub: Subscription) = viewModelScope.launch { subRepo.updateSubscription(sub) }
    /**
     * Updates subscriptions one after another from the current snapshot. Before the first emission
     * that snapshot is empty, so nothing is updated.
     */
    fun refreshAll() = viewModelScope.launch { subscriptions.value.forEach { subRepo.updateSubscription(it) } }
    fun deleteSubscription(sub: Subscription) = viewModelScope.launch { subRepo.deleteSubscription(sub) }
    fun pinSubscription(sub: Subscription) = viewModelScope.launch { subRepo.pinSubscription(sub) }
    fun saveSubscription(sub: Subscription) = viewModelScope.launch { subRepo.saveSubscription(sub) }

    fun pingSubscription(sub: Subscription) = viewModelScope.launch {
        // Uses the same snapshot fallback, then keeps only the servers belonging to this
        // subscription.
        val srvrs = (if (servers.value.isEmpty()) serverRepo.observeAllServers().first() else servers.value).filter { it.subscriptionId == sub.id }
        if (srvrs.isEmpty()) return@launch
        val ids = srvrs.map { it.id }.toSet()
        _pingingIds.value = _pingingIds.value + ids
        serverRepo.pingAll(srvrs)
        _pingingIds.value = _pingingIds.value - ids
    }
}
