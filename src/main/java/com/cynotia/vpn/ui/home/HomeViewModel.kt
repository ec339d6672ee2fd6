/*
 * Drives the home screen of a VPN client. It turns repository flows (subscriptions, servers,
 * in-flight pings) into eagerly started StateFlows for the UI, and relays VPN state and traffic
 * counters from VpnManager into uptime and speed strings. A scoring routine ranks probed servers
 * by weighted normalized metrics and blends in past results kept as JSON in SecurePrefs. Session
 * outcomes reported through onVpnStateChanged feed back into that JSON. Init starts the background
 * work: a backend key sync, a once-per-process refresh and ping after startup, a quiet auto
 * re-selection, and a subscription refresh every five minutes.
 */
package com.cynotia.vpn.ui.home

import android.content.Intent
import android.net.VpnService
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.repository.ServerRepository
import com.cynotia.vpn.repository.SubscriptionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.exp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import unnamed.AutoLearn
import unnamed.CynotiaListItem.SubscriptionItem
import unnamed.Scored
import unnamed.ScoredResult
import unnamed.SecurePrefs
import unnamed.CynotiaListItem.ServerItem
import unnamed.ServerPicker
import unnamed.SubscriptionSummary
import unnamed.VpnManager
import unnamed.isNetworkError

/**
 * Логика экрана Home.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    internal val serverRepo: ServerRepository,
    private val subRepo:    SubscriptionRepository,
    private val vpnManager: VpnManager,
    private val prefs: SecurePrefs
) : ViewModel() {

    /**
     * Wall-clock start of the current connection; 0 means no connection has been recorded, and
     * onVpnStateChanged updates learned statistics only when it is positive.
     */
    @Volatile private var connectStartMs   = 0L
    /**
     * Throttle state for refreshAllSubscriptions: time of the last accepted run and a flag that
     * rejects overlapping runs.
     */
    @Volatile private var lastRefreshMs = 0L
    @Volatile private var refreshing = false
    /**
     * Only one toggle coroutine runs at a time; toggleConnection cancels the previous one before
     * launching the next.
     */
    private var toggleJob: Job?   = null
    /**
     * Ticker job and its counter; both are reset whenever the connection ends or a new CONNECTED
     * state arrives.
     */
    private var uptimeJob: Job? = null
    private var uptimeSeconds   = 0L

    /**
     * Mirrors VpnManager state; it is seeded in init and then updated only through
     * onVpnStateChanged or when a connect attempt finds no selected server.
     */
    val vpnState = MutableStateFlow(VpnState.IDLE)

    /**
     * Cached copy of the repository's selected server, reread after deletions, refreshes and list
     * changes so the UI does not show a vanished server.
     */
    val selectedServer = MutableStateFlow<Server?>(null)

    // Авто/ручной режим — из SharedPreferences
    val autoMode = MutableStateFlow(prefs.prefs.getBoolean("auto_select_mode", true))

    /**
     * Text shown while connected; the uptime ticker rewrites them every second and a disconnect
     * resets them to these defaults.
     */
    val uploadSpeed   = MutableStateFlow("0 KB/s")
    val downloadSpeed = MutableStateFlow("0 KB/s")
    val uptime = MutableStateFlow("00:00")

    // Пинг-состояние
    private val _pingingIds = MutableStateFlow<Set<Long>>(emptySet())
    // Результат обновления подписки — one-shot (снекбар), не StateFlow.
    private val _refreshResult = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /**
     * Emits true or false per refresh; a buffer of one lets tryEmit succeed without suspending.
     */
    val refreshResult: SharedFlow<Boolean> = _refreshResult
    // Обновление подписки не дошло до сети.
    private val _refreshOffline = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refreshOffline: SharedFlow<Unit> = _refreshOffline

    // Результат синхронизации — one-shot сообщение для снекбара.
    private val _syncStatus = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 4)
    /**
     * With replay 0, a message emitted while nothing collects is not kept for a later collector.
     */
    val syncStatus: SharedFlow<String> = _syncStatus

    // Разовая фоновая работа при запуске — один раз на процесс.
    companion object {
        /**
         * Held in the companion, so it is shared by every instance in the process and the delayed
         * startup work runs at most once even if the screen is recreated.
         */
        @Volatile private var launchDone = false
    }

    // ── Списки (Flow → StateFlow) ────────────────────────────────────────────────
    val isPingingAll: StateFlow<Boolean> = _pingingIds
        .map { it.isNotEmpty() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Started eagerly so .value is usable right away; it is empty until the DAO emits.
     */
    private val subscriptions: StateFlow<List<Subscription>> = subRepo.dao.getAllFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Полный список серверов. */
    private val allServers: StateFlow<List<Server>> = serverRepo.allServers
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Exposes the same StateFlow instance as allServers, not a copy.
     */
    val serversForSheet: StateFlow<List<Server>>
        get() = allServers

    /** Первая подписка — её данные показываем в блоке подписки на главной. */
    val trafficInfo: StateFlow<SubscriptionSummary?> = flow {
        // Wraps the first subscription in a list of zero or one element and hands the emitter to
        // SubscriptionSummaryCollector, which produces the values of this flow.
        subscriptions.map { listOfNotNull(it.firstOrNull()) }.collect(SubscriptionSummaryCollector(this))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Раскрытые группы по стране в экране серверов. Пусто = все свёрнуты. */
    private val expandedCountries = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Recomputed whenever servers, the expanded country set or the pinging ids change, so ping
     * markers refresh without reloading servers.
     */
    val countryFeed: StateFlow<List<Any>> = combine(
        allServers, expandedCountries, _pingingIds
    ) { servers, expanded, pinging ->
        buildCountryFeed(servers, expanded, pinging)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ── Список подписок на главной: по умолчанию только кнопки, разворачиваем по тапу ──
    private val _expandedSubIds = MutableStateFlow<Set<Long>>(emptySet())

    /**
     * Лента главной: для каждой подписки — её кнопка, а серверы показываем только
     * если подписка раскрыта нажатием.
     */
    val homeFeedItems: StateFlow<List<Any>> = combine(
        subscriptions, allServers, _expandedSubIds
    ) { subs, servers, expanded ->
        Triple(subs, servers, expanded)
    }.combine(_pingingIds) { (subs, servers, expanded), pinging ->
        buildList<Any> {
            // Each subscription always contributes its own row; its servers follow only when its
            // id is in the expanded set.
            for (sub in subs) {
                val isOpen = sub.id in expanded
                add(SubscriptionItem(sub, isOpen))
                if (isOpen) {
                    val filtered = servers.filter { it.subscriptionId == sub.id }
                    // Применяем сохранённый порядок сортировки (default/ping/name).
                    val sortOrder = prefs.prefs.getString("server_sort_order", "default") ?: "default"
                    // The sort preference is read on each emission, so a changed preference shows
                    // the next time one of the combined flows emits; any unknown value keeps the
                    // repository order.
                    val sorted = when (sortOrder) {
                        "ping" -> filtered.sortedBy { it.ping }
                        "name" -> filtered.sortedBy { it.name }
                        else -> filtered
                    }
                    // The second flag is true only for the last server of the group, e.g. for
                    // three servers only idx 2; the third marks servers currently being pinged.
                    sorted.forEachIndexed { idx, s ->
                        add(ServerItem(s, idx == sorted.size - 1, s.id in pinging))
                    }
                }
            }
        }
    }.conflate().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Раскрыть/свернуть подписку по тапу. */
    fun toggleSubExpanded(sub: Subscription) {
        // Toggles membership of one id; other expanded subscriptions stay open, unlike the country
        // accordion.
        _expandedSubIds.update { if (sub.id in it) it - sub.id else it + sub.id }
    }

    /**
     * Startup order: sync launches first, then the synchronous current state is copied before
     * collection begins, so the UI shows a real state before the first stats emission.
     */
    init {
        // Серверы и тариф подтягиваются с бэкенда автоматически — без ручных кнопок.
        syncFromBackend()
        vpnState.value = vpnManager.currentState()

        viewModelScope.launch {
            // distinctUntilChanged passes only state transitions, so the frequent stats updates do
            // not restart the uptime counter or rerun learning.
            vpnManager.stats.map { it.state }.distinctUntilChanged().collect { state -> onVpnStateChanged(state) }
        }

        viewModelScope.launch {
            selectedServer.value = serverRepo.getSelectedServer()
        }

        // Если выбранный сервер пропал из списка — перечитываем выбор из хранилища.
        viewModelScope.launch {
            serverRepo.allServers.collect { servers ->
                val selectedId = selectedServer.value?.id ?: -1L
                // With nothing selected the id is -1, so as long as no server has that id, every
                // list emission rereads the stored selection.
                if (servers.none { it.id == selectedId }) {
                    selectedServer.value = serverRepo.getSelectedServer()
                }
            }
        }

        // Not atomic, but checked and set on the main thread during construction.
        if (!launchDone) {
            launchDone = true
            // Фоновая работа с задержкой — не тормозим вход.
            viewModelScope.launch {
                // Delays startup work by 0.8 s so the first frame is not competing with network
                // refreshes.
                delay(800)
                if (prefs.prefs.getBoolean("sub_update_on_launch", true)) {
                    // Updates each subscription once in turn, taking a single snapshot of the DAO
                    // list rather than collecting it.
                    subRepo.dao.getAllFlow().first().forEach { sub ->
                        subRepo.updateSubscription(sub)
                    }
                    // Авто-пинг серверов после обновления подписок (AppSettings-флаг)
                    if (prefs.prefs.getBoolean("sub_ping_on_update", true)) {
                        val allSrv = serverRepo.allServers.first()
                        if (allSrv.isNotEmpty()) {
                            // Ids are added before and removed after pingAll, so the UI shows
                            // pinging markers exactly for the duration of the call.
                            _pingingIds.value = _pingingIds.value + allSrv.map { it.id }
                            serverRepo.pingAll(allSrv)
                            _pingingIds.value = _pingingIds.value - allSrv.map { it.id }.toSet()
                        }
                    }
                }
                // Пинг при запуске (AppSettings-флаг, дефолт true).
                if (prefs.prefs.getBoolean("sub_ping_on_launch", true)) {
                    val allSrv = serverRepo.allServers.first()
                    if (allSrv.isNotEmpty()) {
                        _pingingIds.value = _pingingIds.value + allSrv.map { it.id }
                        serverRepo.pingAll(allSrv)
                        _pingingIds.value = _pingingIds.value - allSrv.map { it.id }.toSet()
                    }
                }

                // Сервер ещё не выбран — берём запасной вариант.
                if (serverRepo.getSelectedServer() != null) return@launch
                // Runs only when no server is stored as selected; the fallback choice is also
                // persisted so later reads agree.
                val winner = ServerPicker.pickFallback(serverRepo.allServers.first()) ?: return@launch
                serverRepo.selectServer(winner.id)
                selectedServer.value = winner
            }
        }

        viewModelScope.launch {
            // Waits 1.5 s before the first quiet auto pick, giving the startup refresh a head
            // start; reevaluateAutoQuiet does nothing unless auto mode is on.
            delay(1_500)
            reevaluateAutoQuiet()
        }

        // Фоновое обновление подписок раз в 5 минут.
        viewModelScope.launch {
            while (isActive) {
                delay(5 * 60_000L)
                // join makes the next five-minute wait start only after the refresh ends; the
                // refresh's own 30 s throttle rarely applies at this interval.
                refreshAllSubscriptions().join()
            }
        }
    }

    /**
     * Uses binary units and the default locale, e.g. 1536 gives "1.5 KB/s", 1048576 gives "1.00
     * MB/s" and 500 gives "500 B/s".
     */
    private fun fmt(bytes: Long): String = when {
        bytes >= 1_048_576L -> "%.2f MB/s".format(bytes / 1_048_576.0)
        bytes >= 1024L -> "%.1f KB/s".format(bytes / 1024.0)
        else -> "$bytes B/s"
    }

    /** Подбирает лучший сервер по свежим замерам и накопленной статистике. */
    private suspend fun pickLegendaryBest(): Server? {
        // Reads a fresh snapshot of servers; with none there is nothing to score and the caller
        // keeps its current choice.
        val all = serverRepo.allServers.first()
        if (all.isEmpty()) return null
        val allIds = all.map { it.id }.toSet()
        // All servers are marked as pinging while probeAll runs; a thrown error is turned into
        // null so the markers are always cleared afterward.
        _pingingIds.value = _pingingIds.value + allIds
        val probes = runCatching { serverRepo.probeAll(all) }.getOrNull()
        _pingingIds.value = _pingingIds.value - allIds
        if (probes.isNullOrEmpty()) {
            // No probe results at all: choose by ServerPicker's own rule instead of scoring.
            return ServerPicker.pickFallback(serverRepo.allServers.first())
        }
        // Id of the stored selection, or -1 if none, used later for the stickiness bonus.
        val lastId = serverRepo.getSelectedServer()?.id ?: -1L

        // Learned per-server records survive between runs as JSON under "auto_learn_json"; "{}" is
        // the empty starting state.
        val learnedRaw = prefs.prefs.getString("auto_learn_json", "{}") ?: "{}"
        val learned = AutoLearn.parse(learnedRaw).toMutableMap()
        val nowMs = System.currentTimeMillis()

        // Keeps servers that answered (non-negative RTT) and lost fewer than 100% of probes; the
        // lists below are built from this set so normalization compares only reachable servers.
        val eligible = probes.filter { it.rttMs >= 0L && it.lossPercent < 100 }
        val (picked, learnedJson) = if (eligible.isNotEmpty()) {
            val rtts = eligible.map { it.rttMs.toDouble() }
            // Negative extra latency is clamped to 0 before normalization, both here and when each
            // server is scored.
            val extras = eligible.map { val v = it.extraLatencyMs.toDouble(); if (v < 0.0) 0.0 else v }
            val jitters = eligible.map { it.jitterMs.toDouble() }
            val losses = eligible.map { it.lossPercent.toDouble() }
            val speeds = eligible.map { if (it.speedKbps > 0L) it.speedKbps.toDouble() else 0.0 }
            // Missing setup time is estimated as three RTTs and missing cost as two, e.g. RTT 40
            // ms gives setup 120 and cost 80.
            val setups = eligible.map { if (it.setupMs > 0L) it.setupMs.toDouble() else (it.rttMs * 3).toDouble() }
            val costs = eligible.map { if (it.costMs > 0L) it.costMs.toDouble() else (it.rttMs * 2).toDouble() }
            // Скорость не замерена ни у кого → фактор нейтрален
            val speedAny = speeds.any { it > 0.0 }
            // Потерь нет ни у кого → фактор нейтрален
            val lossAny = losses.any { it != 0.0 }

            // Each factor is normalized against all eligible servers; when no server has speed
            // data, speed is fixed at 0.5, and when no server has loss, loss is fixed at 1.0, so
            // those factors do not separate servers.
            val scored = eligible.map { p ->
                val rtt = AutoLearn.normalize(p.rttMs.toDouble(), rtts, minIsBetter = true)
                val extraMs = p.extraLatencyMs.toDouble().let { if (it < 0.0) 0.0 else it }
                val extra = AutoLearn.normalize(extraMs, extras, minIsBetter = true)
                val jit = AutoLearn.normalize(p.jitterMs.toDouble(), jitters, minIsBetter = true)
                val loss = if (lossAny) AutoLearn.normalize(p.lossPercent.toDouble(), losses, minIsBetter = true) else 1.0
                val speed = if (speedAny) AutoLearn.normalize(
                    if (p.speedKbps > 0L) p.speedKbps.toDouble() else 0.0, speeds, minIsBetter = false) else 0.5
                val setup = AutoLearn.normalize(
                    if (p.setupMs > 0L) p.setupMs.toDouble() else (3 * p.rttMs).toDouble(), setups, minIsBetter = true)
                val cost = AutoLearn.normalize(
                    if (p.costMs > 0L) p.costMs.toDouble() else (p.rttMs * 2).toDouble(), costs, minIsBetter = true)

                // Weights are 0.06 penalty, 0.04 cost, 0.08 jitter, 0.16 loss, 0.16 setup, 0.24
                // speed and 0.26 latency, where latency is 0.7 RTT plus 0.3 extra; they sum to
                // 1.0, so all factors at 1 with penalty 0 give a legend of 1.0.
                val legend = 0.06 * (1.0 - ServerPicker.penalty(p.server)) + (0.04 * cost +
                    (0.08 * jit + (0.16 * loss + (setup * 0.16 + (0.24 * speed + (extra * 0.3 + rtt * 0.7) * 0.26)))))
                // Final starts equal to legend and is then adjusted by history and the stickiness
                // bonus.
                Scored(p, legend, legend)
            }

            // Смешиваем со статистикой прошлых замеров; вес убывает с давностью.
            for (s in scored) {
                val key = AutoLearn.serverKey(s.probe.server)
                val past = learned[key]
                // Milliseconds to hours via 3.6E6; servers without history get age 0.
                val ageHours = if (past != null) (nowMs - past.lastUsedMs) / 3.6E6 else 0.0
                // History weight decays with age: 0.4 at 0 hours, about 0.147 at 72 hours and
                // about 0.02 after a week; the clamp keeps it within 0..0.4.
                val learnBoost = (exp(-ageHours / 72.0) * 0.4).coerceIn(0.0, 0.4)
                val leg = s.legend
                // History affects the ranking only after at least two samples, e.g. boost 0.4,
                // smoothed 0.8 and legend 0.5 give 0.62.
                s.final = if (past != null && past.samples >= 2) {
                    past.smoothed * learnBoost + (1.0 - learnBoost) * leg
                } else {
                    leg
                }

                val newRec = if (past == null) {
                    AutoLearn.Learned(smoothed = leg, samples = 1, lastUsedMs = nowMs)
                } else {
                    // Since boost is at most 0.4, a stays between 0.6 and 1, so the new legend
                    // always carries at least 60% of the stored average.
                    val a = (1.0 - learnBoost).coerceIn(0.6, 1.0)
                    AutoLearn.Learned(smoothed = leg * a + (1.0 - a) * past.smoothed,
                        samples = past.samples + 1, lastUsedMs = nowMs)
                }
                learned[key] = newRec
            }

            // Небольшой бонус текущему выбранному серверу.
            for (s in scored) {
                // Adds 0.04 to the currently selected server so near-ties do not cause needless
                // switches.
                if (s.probe.server.id == lastId) s.final += 0.04
            }

            // Descending by final score, so the first element wins; eligible is non-empty here, so
            // first() cannot throw.
            val ordered = scored.sortedByDescending { it.final }
            val winner = ordered.first()
            val winnerProbe = winner.probe

            // Tags appear only for measured speed and non-zero loss, e.g. "40ms · jit 5ms · loss
            // 10%".
            val speedTag = if (winnerProbe.speedKbps > 0L) " · ${winnerProbe.speedKbps} КБ/с" else ""
            val lossTag = if (winnerProbe.lossPercent > 0) " · loss ${winnerProbe.lossPercent}%" else ""
            val breakdown = "${winnerProbe.rttMs}ms · jit ${winnerProbe.jitterMs}ms$speedTag$lossTag"
            // Scores are shown as percentages by multiplying by 100.
            val ranking = ordered.map { s -> Pair(s.probe.server, s.final * 100.0) }
            Pair(ScoredResult(winnerProbe.server, winner.final * 100.0, ranking, breakdown), AutoLearn.write(learned))
        } else {
            // Every server failed eligibility: the one with the lowest loss is reported with score
            // 0, and the learned JSON is written back unchanged.
            val fallback = probes.minByOrNull { it.lossPercent }
            Pair(ScoredResult(fallback?.server, 0.0, emptyList(), "Все серверы недоступны"), learnedRaw)
        }

        // Persists the learned map, the evaluation time and the picked id after every scoring pass
        // that got probe results.
        prefs.prefs.edit().putString("auto_learn_json", learnedJson).apply()
        prefs.prefs.edit().putLong("last_auto_eval_ts", System.currentTimeMillis()).apply()
        picked.server?.let { prefs.prefs.edit().putLong("last_auto_pick_id", it.id).apply() }

        // Falls back to ServerPicker when scoring produced no server, which can only happen on the
        // all-failed path with no probes.
        return picked.server ?: ServerPicker.pickFallback(all)
    }

    /**
     * Receives distinct states from the stats flow in init; any state other than CONNECTED, IDLE
     * or ERROR only updates vpnState.
     */
    fun onVpnStateChanged(state: VpnState) {
        vpnState.value = state
        when (state) {
            VpnState.CONNECTED -> {
                connectStartMs = System.currentTimeMillis()
                // Each CONNECTED restarts the ticker from zero and records a new start time for
                // session learning.
                startUptimeCounter()
            }
            VpnState.IDLE, VpnState.ERROR -> {
                // Stops the ticker and resets displayed counters before judging the session that
                // just ended.
                uptimeJob?.cancel(); uptimeSeconds = 0
                uptime.value   = "00:00"; uploadSpeed.value = "0 KB/s"; downloadSpeed.value = "0 KB/s"

                // Обновляем статистику авто-выбора по итогу сессии: стабильно = подключено >45с без ошибки.
                val startedCon = selectedServer.value
                // Session length is measured only if a start was recorded.
                val seenConMs = if (connectStartMs > 0) System.currentTimeMillis() - connectStartMs else 0L
                if (startedCon != null && connectStartMs > 0L) {
                    // Stable means the session ended in IDLE rather than ERROR after more than 45
                    // s.
                    val wasStable = state != VpnState.ERROR && seenConMs > 45_000L
                    val map = AutoLearn.parse(prefs.prefs.getString("auto_learn_json", "{}") ?: "{}").toMutableMap()
                    val key = AutoLearn.serverKey(startedCon)
                    val old = map[key]
                    // Stable adds 0.12 and unstable subtracts 0.20 from the stored average,
                    // starting at 0.5 with no record, e.g. a first stable session gives 0.62 and a
                    // failed one 0.30; the result is clamped to 0..1.
                    val quality = if (wasStable) 0.12 else -0.20
                    val prev = old?.smoothed ?: 0.5
                    val newVal = (prev + quality).coerceIn(0.0, 1.0)
                    val newRec = AutoLearn.Learned(smoothed = newVal, samples = (old?.samples ?: 0) + 1,
                        lastUsedMs = System.currentTimeMillis())
                    map[key] = newRec
                    prefs.prefs.edit().putString("auto_learn_json", AutoLearn.write(map)).apply()
                }
                // Cleared so a repeated IDLE or ERROR without a new CONNECTED does not count the
                // same session twice.
                connectStartMs = 0

                // After a disconnect, auto mode may move the selection to a better server for the
                // next connect.
                reevaluateAutoQuiet()
            }
            else -> Unit
        }
    }

    /**
     * В авто-режиме тихо переключает выбранный сервер на лучший.
     * Во время подключения (CONNECTED) не срабатывает.
     */
    fun reevaluateAutoQuiet(): Job = viewModelScope.launch {
        // Skips work in manual mode and while connected, so it never changes servers under a live
        // tunnel.
        if (!autoMode.value) return@launch
        if (vpnManager.currentState() == VpnState.CONNECTED) return@launch
        val best = pickLegendaryBest() ?: return@launch
        val curSrv = serverRepo.getSelectedServer()
        // Writes only when the pick differs from the stored selection.
        if (curSrv != null && best.id == curSrv.id) return@launch
        serverRepo.selectServer(best.id)
        selectedServer.value = best
    }

    /**
     * Cancels any previous ticker so only one loop writes the uptime and speed fields.
     */
    private fun startUptimeCounter() {
        uptimeJob?.cancel()
        uptimeJob = viewModelScope.launch {
            uptimeSeconds = 0
            // The loop ends on its own once the state leaves CONNECTED, even without cancellation.
            while (isActive && vpnState.value == VpnState.CONNECTED) {
                delay(1_000)

                uptimeSeconds++
                val h = uptimeSeconds / 3600; val m = (uptimeSeconds % 3600) / 60; val s = uptimeSeconds % 60
                // Hours appear only after the first hour, e.g. 125 s gives "02:05" and 3725 s
                // gives "01:02:05".
                uptime.value        = if (h > 0) "%02d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
                downloadSpeed.value = fmt(vpnManager.stats.value.downloadBytes)
                uploadSpeed.value   = fmt(vpnManager.stats.value.uploadBytes)
            }
        }
    }

    /**
     * Кнопка подключения: подключается к выбранному серверу либо отключает текущее соединение.
     */
    fun toggleConnection() {
        // Rapid taps cancel the previous job, so only the latest tap's action proceeds.
        toggleJob?.cancel()
        toggleJob = viewModelScope.launch {
            when (vpnState.value) {
                VpnState.IDLE, VpnState.ERROR -> {
                    val svr = serverRepo.getSelectedServer()
                    // Connecting always uses the repository's stored selection, not the cached
                    // flow; with none, the state becomes ERROR without calling VpnManager.
                    if (svr != null) {
                        selectedServer.value = svr
                        vpnManager.connect(svr)
                    } else vpnState.value = VpnState.ERROR
                }
                // Any active or transitional state is treated as a request to disconnect.
                VpnState.CONNECTED, VpnState.CONNECTING, VpnState.DISCONNECTING -> vpnManager.disconnect()
                else -> {}
            }
        }
    }

    /**
     * Returns the system consent intent, or null when VPN permission is already granted.
     */
    fun getVpnPrepareIntent(): Intent? = VpnService.prepare(vpnManager.appContext)

    fun saveSubscription(sub: Subscription) = viewModelScope.launch { subRepo.saveSubscription(sub) }
    /**
     * Deletion can remove the selected server, so the selection is reread afterward; deleteServer
     * does the same.
     */
    fun deleteSubscription(sub: Subscription) = viewModelScope.launch { subRepo.deleteSubscription(sub); selectedServer.value = serverRepo.getSelectedServer() }

    /** Добавить сервер по одиночной ссылке. */
    fun addSingleLink(link: String) = viewModelScope.launch { subRepo.addSingleLink(link) }
    /** Добавить подписку по URL. */
    fun addSubscription(url: String, name: String = "") = viewModelScope.launch { subRepo.addSubscription(url, name) }
    fun pinSubscription(sub: Subscription) = viewModelScope.launch { subRepo.pinSubscription(sub) }
    fun saveServer(server: Server) = viewModelScope.launch { serverRepo.saveServer(server) }
    fun deleteServer(server: Server) = viewModelScope.launch { serverRepo.deleteServer(server); selectedServer.value = serverRepo.getSelectedServer() }
    fun pinServer(server: Server) = viewModelScope.launch { serverRepo.pinServer(server) }

    /** Ручной выбор сервера: выключает авто-режим; при активном подключении переподключается. */
    fun selectServer(server: Server) = viewModelScope.launch {
        // Manual choice turns auto mode off both in storage and in the flow, so later quiet
        // reevaluations do nothing.
        prefs.autoSelectMode = false; autoMode.value = false
        serverRepo.selectServer(server.id)
        selectedServer.value = server
        if (vpnManager.currentState() == VpnState.CONNECTED) {
            // A 1.2 s pause separates disconnect and connect so the old tunnel can go down before
            // the new one starts; smartAutoSelect uses the same sequence.
            vpnManager.disconnect(); delay(1_200); vpnManager.connect(server)
        }
    }

    /**
     * Включает авто-режим и выбирает лучший сервер; при активном подключении переподключается к нему.
     */
    fun smartAutoSelect() = viewModelScope.launch {
        // Enables auto mode first, so a null pick still leaves auto mode on and the current
        // selection unchanged.
        prefs.autoSelectMode = true; autoMode.value = true
        val best = pickLegendaryBest() ?: return@launch
        serverRepo.selectServer(best.id); selectedServer.value = best
        if (vpnManager.currentState() != VpnState.CONNECTED) return@launch
        vpnManager.disconnect(); delay(1_200); vpnManager.connect(best)
    }

    /** Синхронизация ключей с бэкендом; итог — сообщением в [syncStatus]. */
    fun syncFromBackend() = viewModelScope.launch {
        // Success carries the count of added keys; a positive count also starts a full ping, while
        // zero only reports that nothing was new.
        subRepo.syncAppKeys()
            .onSuccess { added ->
                if (added > 0) {
                    _syncStatus.tryEmit("Добавлено серверов: $added")
                    // pingAllServers only launches a coroutine, so this call returns immediately.
                    runCatching { pingAllServers() }
                } else {
                    _syncStatus.tryEmit("Синхронизация: новых ключей нет")
                }
            }
            .onFailure { e ->
                if (isNetworkError(e)) {
                    _syncStatus.tryEmit("Нет подключения — показаны сохранённые ключи")
                } else {
                    _syncStatus.tryEmit("Ошибка синхронизации: " + (e.message ?: e.javaClass.simpleName))
                }
            }
    }

    /** Пинг всех серверов подписки; пока идёт — серверы помечены как пингующиеся. */
    fun pingSubscription(sub: Subscription) = viewModelScope.launch {
        // Uses the cached list when it is non-empty and otherwise waits for the repository's first
        // emission.
        val servers = if (allServers.value.isNotEmpty()) allServers.value
        else serverRepo.allServers.first()
        val target = servers.filter { it.subscriptionId == sub.id }
        if (target.isEmpty()) return@launch
        val ids = target.map { it.id }.toSet()
        // Only this subscription's servers are marked while pinging, so other rows keep their
        // state.
        _pingingIds.value = _pingingIds.value + ids
        serverRepo.pingAll(target)
        _pingingIds.value = _pingingIds.value - ids
    }

    /** Пинг одного сервера. */
    fun pingServer(server: Server) = viewModelScope.launch {
        // Adds and removes a single id around one ping.
        _pingingIds.value = _pingingIds.value + server.id
        serverRepo.pingServer(server); _pingingIds.value = _pingingIds.value - server.id
    }

    /** Пинг всех серверов. */
    fun pingAllServers() = viewModelScope.launch {
        // Same cached-or-first pattern as pingSubscription, but over every server.
        val sl = if (allServers.value.isNotEmpty()) allServers.value else serverRepo.allServers.first()
        if (sl.isEmpty()) return@launch
        val ids = sl.map { it.id }.toSet()
        _pingingIds.value = _pingingIds.value + ids
        serverRepo.pingAll(sl)
        _pingingIds.value = _pingingIds.value - ids
    }

    /** Обновляет ключи и все подписки; без [force] — не чаще раза в 30 секунд. */
    fun refreshAllSubscriptions(force: Boolean = false) = viewModelScope.launch {
        // A run already in progress makes new calls return at once, even forced ones.
        if (refreshing) return@launch
        val now = System.currentTimeMillis()
        // Without force, calls within 30 s of the last accepted run are dropped, e.g. a call at 20
        // s returns while one at 31 s proceeds.
        if (!force && now - lastRefreshMs < 30_000L) return@launch
        lastRefreshMs = now
        refreshing = true
        try {
            // Each step swallows its own failure, so one failing subscription does not stop the
            // others.
            runCatching { subRepo.syncAppKeys() }
            val allSubs = subRepo.dao.getAllFlow().first()
            allSubs.forEach { sub -> runCatching { subRepo.updateSubscription(sub) } }
            selectedServer.value = serverRepo.getSelectedServer()
        } finally {
            refreshing = false
            // Always emits true, since individual failures were swallowed above.
            _refreshResult.tryEmit(true)
        }
    }

    /** Обновить одну подписку: исход — в [refreshResult] или [refreshOffline], затем пинг её серверов. */
    fun refreshSubscription(sub: Subscription) = viewModelScope.launch {
        val res = subRepo.updateSubscription(sub)
        // Network failures go to refreshOffline; every other outcome reports success or failure on
        // refreshResult.
        if (res.isFailure && res.exceptionOrNull()?.let(::isNetworkError) == true) {
            _refreshOffline.tryEmit(Unit)
        } else {
            _refreshResult.tryEmit(res.isSuccess)
        }
        selectedServer.value = serverRepo.getSelectedServer()
        // Pinging the updated servers depends on the same setting as the startup ping, defaulting
        // to on.
        if (!prefs.prefs.getBoolean("sub_ping_on_update", true)) return@launch
        val servers = serverRepo.allServers.first()
        val sel = servers.filter { it.subscriptionId == sub.id }
        if (sel.isEmpty()) return@launch
        _pingingIds.value = _pingingIds.value + sel.map { s -> s.id }.toSet()
        serverRepo.pingAll(sel)
        _pingingIds.value = _pingingIds.value - sel.map { s -> s.id }.toSet()
    }

    /** Раскрывает группу страны, сворачивая остальные; повторный тап сворачивает её. */
    fun toggleCountry(groupKey: String) {
        // Accordion behaviour: opening a group clears the others, so at most one key is ever in
        // the set.
        expandedCountries.update { current ->
            val set = current.toMutableSet()
            if (groupKey in set) {
                set.remove(groupKey)
            } else {
                set.clear()
                set.add(groupKey)
            }
            set
        }
    }
}
