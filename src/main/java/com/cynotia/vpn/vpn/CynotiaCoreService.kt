/*
 * Runs one VPN session at a time and publishes its progress through the companion fields and
 * VpnStateUpdater. startVpn tears down any earlier session, sets CONNECTING and starts a watchdog.
 * It then branches to the native kernel or to a core subprocess with tun2socks, and both paths end
 * in onConnected or failWith. stopVpn, failWith and onDestroy all pass through teardown, which
 * frees every per-session resource in a fixed order and books the session's minutes. Session
 * coroutines are collected in sessionJobs so teardown can cancel them together, and network
 * recovery runs under vpnOpMutex.
 */
package com.cynotia.vpn.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.cynotia.vpn.CynotiaEvent
import com.cynotia.vpn.CynotiaKernel
import com.cynotia.vpn.R
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.ProtocolPolicy
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.VpnEngineKind
import com.cynotia.vpn.model.VpnState
import com.cynotia.vpn.repository.ServerRepository
import com.cynotia.vpn.repository.TrafficRepository
import com.cynotia.vpn.ui.widget.VpnWidget2Provider
import com.cynotia.vpn.ui.widget.VpnWidgetProvider
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.BaseVpnService
import unnamed.KernelEvent
import unnamed.SecurePrefs
import unnamed.UiStateHolder
import unnamed.VpnStateUpdater

/**
 * The VPN service. Started by VpnManager with [ACTION_CONNECT] (a server) or [ACTION_DISCONNECT],
 * and by the system with no action (restart, always-on), which reconnects the selected server.
 * The engine comes from the server's protocol (ProtocolPolicy): the native kernel (CynotiaKernel,
 * TUN descriptor handed over), or sing-box / xray run from nativeLibraryDir with a local SOCKS5
 * inbound, tun2socks between the TUN and that inbound, and SingboxProtectedRelay carrying the
 * core's upstream TCP outside the tunnel. CONNECTED comes from the kernel's event or, for the
 * cores, from the SOCKS5 readiness probe; ConnectWatchdog ends a CONNECTING that lasts too long.
 */
class CynotiaCoreService : BaseVpnService() {

    /**
     * These process-wide fields are marked volatile because service coroutines on the IO
     * dispatcher write them while other threads read them.
     */
    companion object {
        const val ACTION_CONNECT = "com.cynotia.vpn.CONNECT"
        const val ACTION_DISCONNECT = "com.cynotia.vpn.DISCONNECT"
        const val EXTRA_SERVER = "com.cynotia.vpn.extra.SERVER"
        /** Sent (to this package) on every state change: the quick-settings tile listens for it. */
        const val ACTION_STATE_CHANGED = "com.cynotia.vpn.STATE_CHANGED"

        /**
         * These binaries are looked up in nativeLibraryDir and run directly as programs through
         * ProcessBuilder; they are not loaded as libraries.
         */
        const val SINGBOX_PROGRAM = "libsingbox.so"
        const val XRAY_PROGRAM = "libxray.so"
        const val TUN2SOCKS_PROGRAM = "libtun2socks.so"

        private const val CHANNEL_ID = "vpn_service"
        private const val NOTIFICATION_ID = 1001
        /**
         * Only these protocols can move from sing-box to xray in engineFor. They are the same four
         * that CoreConfig.xray builds settings for.
         */
        private val XRAY_PROTOCOLS = setOf(Protocol.VLESS, Protocol.VMESS, Protocol.TROJAN, Protocol.SHADOWSOCKS)

        @JvmField @Volatile var state: VpnState = VpnState.IDLE
        /**
         * This is the error text the user sees. startVpn and onConnected clear it, and every
         * failure path sets it before calling failWith.
         */
        @JvmField @Volatile var lastError: String = ""
        /** Bytes moved in the last second, down and up (traffic monitor). */
        @JvmField @Volatile var downloadBytes: Long = 0L
        @JvmField @Volatile var uploadBytes: Long = 0L
        /** The application context, for telling the tile and widgets of state changes (NotifyRunnable). */
        @JvmField @Volatile var appContext: Context? = null

        /**
         * Every state change made in this class goes through this single call.
         */
        fun setState(s: VpnState) = VpnStateUpdater.setState(s)

        /** Tells the tile and the home-screen widgets that the state changed. */
        @JvmStatic
        fun notifyStateChanged(context: Context) {
            // setPackage limits the broadcast to this app's own receivers.
            context.sendBroadcast(Intent(ACTION_STATE_CHANGED).setPackage(context.packageName))
            // Typed values: as a qualifier, VpnWidgetProvider.Companion names the Java providers'
            // nested class, not their static Companion field that holds updateAll.
            val widget: VpnWidgetProvider.Companion = VpnWidgetProvider.Companion
            val widget2: VpnWidget2Provider.Companion = VpnWidget2Provider.Companion
            widget.updateAll(context)
            widget2.updateAll(context)
        }
    }

    /**
     * These fields are never assigned in this class. They must be set before onStartCommand, which
     * reads prefs in its no-action branch, or access throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SecurePrefs
    lateinit var serverRepo: ServerRepository
    lateinit var trafficRepo: TrafficRepository

    /**
     * SupervisorJob keeps one failing session coroutine from cancelling its siblings. onDestroy
     * cancels the whole scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * It is held for the whole of each network recovery, so two recoveries cannot check state and
     * restart processes at the same time.
     */
    val vpnOpMutex = Mutex()
    /**
     * Set once a teardown is under way. failWith and notifyForeground do nothing while it is set,
     * and startVpn clears it again only after tearing down the old session.
     */
    @Volatile var isStopping = false
    /**
     * Set by onRevoke. The SOCKS probe loop and network recovery both stop when they see it.
     */
    @Volatile var isRevoked = false
    @Volatile var currentServer: Server? = null
    @Volatile var eventChannel: Channel<KernelEvent>? = null
    @Volatile var coreProcess: Process? = null
    @Volatile var tun2socksProcess: Process? = null
    /**
     * Both restart counters are set back to zero at every startVpn, so they count per session.
     */
    val restartCount = AtomicInteger(0)
    val tun2socksRestartCount = AtomicInteger(0)
    /**
     * teardown sets this to true just before destroying tun2socks, and startTun2socks sets it to
     * false just before each launch.
     */
    @Volatile var tun2socksIntentionalStop = false
    /**
     * Updated at every core launch. Network recovery passes the latest value to
     * resetRestartCountsAfterRecovery.
     */
    @Volatile var lastCoreStartMs = 0L
    @Volatile var isXrayMode = false
    /**
     * True for sing-box and xray, false for the native kernel. It decides which path recovery
     * takes and whether the screen-on receiver is registered.
     */
    @Volatile var isSubprocessMode = false
    @Volatile var coreLogFile: File? = null
    @Volatile var networkRecoveryJob: Job? = null
    @Volatile internal var singboxRelay: SingboxProtectedRelay? = null
    /**
     * The network callback writes this, and it is cleared when that network is lost and in
     * teardown. SingboxProtectedRelay reads it through ActiveUnderlyingNetworkProvider.
     */
    @Volatile var activeUnderlyingNetwork: Network? = null
    /** When the session reached CONNECTED, 0 while not connected. */
    @Volatile var connectedAt = 0L
    /** The interface counters the traffic monitor reads. */
    var netDevFile = File("/proc/net/dev")
    /** Addresses the readiness probe asks the local SOCKS5 inbound to reach (port 443). */
    val probeTargets: List<ByteArray> = listOf(byteArrayOf(1, 1, 1, 1), byteArrayOf(8, 8, 8, 8))

    /**
     * The TUN descriptor from establishTun. startVpn treats it as a sign of a live session, and
     * teardown closes it.
     */
    @Volatile private var tunPfd: ParcelFileDescriptor? = null
    /**
     * Holds 0 when no kernel is running. teardown zeroes it before stopping the kernel, so no
     * other path can reach a handle that is being stopped.
     */
    @Volatile private var kernelHandle = 0L
    /**
     * A copy-on-write list, because jobs are added from several coroutines while teardown walks
     * the list and clears it.
     */
    private val sessionJobs = CopyOnWriteArrayList<Job>()
    /**
     * Only the network callback and teardown touch this field. It tells the first onAvailable of a
     * session apart from a switch to another network.
     */
    private var lastNetwork: Network? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var screenLockReceiver: BroadcastReceiver? = null
    private var screenOnReceiver: BroadcastReceiver? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Serializes appends from concurrent coroutines so log lines do not interleave.
     */
    private val debugLogLock = Any()

    /**
     * Publishes the application context for the static notifiers. On Android 8 and later it also
     * creates the low-importance channel that every notification here uses.
     */
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW))
        }
    }

    /**
     * Dispatches on the intent action. Disconnect runs StopVpnOperation. Connect goes to the
     * foreground, then starts the given server or, with no server, startVpnFlow. Any other start
     * reconnects, unless the system restarted the service while the VPN is not wanted on.
     * START_STICKY asks the system to recreate the service after it is killed, and that restart
     * comes with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_DISCONNECT -> scope.launch { StopVpnOperation(this@CynotiaCoreService)() }
            ACTION_CONNECT -> {
                // Foreground at once: the service may have been started from the background.
                startForegroundCompat(buildNotification("Подключение…"))
                // A missing or wrongly typed extra gives null, which falls back to startVpnFlow.
                @Suppress("DEPRECATION")
                val server = intent.getSerializableExtra(EXTRA_SERVER) as? Server
                scope.launch {
                    if (server != null) StartVpnOperation(this@CynotiaCoreService, server)() else startVpnFlow()
                }
            }
            // Restarted by the system (no intent: only while the user wants the VPN on), or started
            // as the always-on VPN: reconnect the selected server.
            else -> if (intent == null && !prefs.isVpnIntendedOn) stopSelf() else scope.launch { startVpnFlow() }
        }
        return START_STICKY
    }

    /**
     * The server and start time are captured and connectedAt is zeroed before the coroutine
     * starts. The teardown inside StopVpnOperation then sees 0 and skips markSessionRecorded and
     * the minutes update.
     */
    override fun onRevoke() {
        isRevoked = true
        val server = currentServer
        val at = connectedAt
        // RevokeCleanup records this session; the stop below must not record it again.
        connectedAt = 0L
        scope.launch {
            RevokeCleanup(this@CynotiaCoreService, server, at)()
            StopVpnOperation(this@CynotiaCoreService)()
        }
    }

    /**
     * This handles destruction while a session is still live. teardown runs blocking because scope
     * is cancelled right after, and the state is forced to IDLE. IDLE and ERROR are skipped
     * because stopVpn or failWith has already torn down.
     */
    override fun onDestroy() {
        if (!isStopping && state != VpnState.IDLE && state != VpnState.ERROR) {
            isStopping = true
            runBlocking(Dispatchers.IO) { teardown() }
            setState(VpnState.IDLE)
        }
        scope.cancel()
        super.onDestroy()
    }

    // ── Session ─────────────────────────────────────────────────────────────

    suspend fun startVpn(server: Server) {
        // A leftover handle, process or descriptor means a session is live. It is torn down before
        // currentServer is replaced, because teardown books the old session's minutes against
        // currentServer.
        if (kernelHandle != 0L || coreProcess != null || tunPfd != null) {
            // Switching servers: the running session ends first.
            isStopping = true
            teardown()
        }
        currentServer = server
        // isStopping is cleared only after teardown, so failure paths of the old session still
        // return early while it runs.
        isStopping = false
        isRevoked = false
        // Marks the VPN as wanted, so a system restart with a null intent reconnects instead of
        // calling stopSelf.
        prefs.isVpnIntendedOn = true
        lastError = ""
        connectedAt = 0L
        restartCount.set(0)
        tun2socksRestartCount.set(0)
        setState(VpnState.CONNECTING)
        startForegroundCompat(buildNotification("Подключение к ${server.name}…"))
        // The watchdog starts before the engine does, so a hang anywhere in startup is still
        // bounded. It sits in sessionJobs and ends with teardown.
        sessionJobs += scope.launch { ConnectWatchdog(this@CynotiaCoreService, server).run() }
        val engine = engineFor(server)
        writeDebugLog("startVpn: ${server.name} ${server.protocol} via $engine")
        try {
            when (engine) {
                VpnEngineKind.CYNOTIA -> startCynotiaJni(server)
                VpnEngineKind.SING_BOX, VpnEngineKind.XRAY -> startSingbox(server, engine == VpnEngineKind.XRAY)
                // An unsupported protocol fails at once with a user-facing message and a failure
                // recorded against the server.
                VpnEngineKind.UNSUPPORTED -> {
                    lastError = "Протокол ${server.protocol} не поддерживается"
                    recordServerFailure(server)
                    failWith(VpnState.ERROR)
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that a cancelled coroutine is not reported as a startup
            // error.
            if (e is kotlinx.coroutines.CancellationException) throw e
            lastError = "Ошибка запуска: ${e.message ?: e.javaClass.simpleName}"
            writeDebugLog("startVpn failed: ${e.javaClass.simpleName}: ${e.message}")
            // markServerFailed is wrapped so that an error while recording cannot keep failWith
            // from running.
            runCatching { markServerFailed(server) }
            failWith(VpnState.ERROR)
        }
    }

    /** Ends the session: IDLE, out of the foreground, service stopped. */
    suspend fun stopVpn() = withContext(NonCancellable) {
        // Runs under NonCancellable, so a cancelled caller still finishes teardown and leaves the
        // foreground. Clearing isVpnIntendedOn stops a later system restart from reconnecting.
        isStopping = true
        prefs.isVpnIntendedOn = false
        // DISCONNECTING is shown only for an active session. From IDLE or ERROR the state goes
        // straight to IDLE.
        if (state == VpnState.CONNECTED || state == VpnState.CONNECTING) setState(VpnState.DISCONNECTING)
        teardown()
        setState(VpnState.IDLE)
        stopForegroundCompat()
        stopSelf()
    }

    /** Ends the session in [s] (ERROR, with [lastError] set by the caller). */
    suspend fun failWith(s: VpnState) = withContext(NonCancellable) {
        // The first caller wins. A second failure during teardown, or a failure after stopVpn has
        // begun, returns without changing state. Unlike stopVpn, this keeps isVpnIntendedOn.
        if (isStopping) return@withContext
        isStopping = true
        writeDebugLog("failWith $s: $lastError")
        teardown()
        setState(s)
        stopForegroundCompat()
        stopSelf()
    }

    /**
     * Frees resources in this order: session coroutines first so watchers stop reacting, then
     * callbacks and receivers, the kernel, the processes, the relay, the TUN descriptor and the
     * wake lock. It ends by adding whole minutes to total_vpn_min. For example, a session
     * connected 150000 ms ago adds 2 minutes and drops the remaining 30 s.
     */
    private suspend fun teardown() {
        sessionJobs.forEach { it.cancel() }
        sessionJobs.clear()
        networkRecoveryJob?.cancel()
        networkRecoveryJob = null
        unregisterNetworkCallback()
        unregisterScreenLockReceiver()
        unregisterScreenOnKick()
        eventChannel?.close()
        eventChannel = null
        val handle = kernelHandle
        kernelHandle = 0L
        if (handle != 0L) runCatching {
            // The listener is removed before stop, so events raised while the kernel shuts down do
            // not reach the closed channel.
            CynotiaKernel.setListener(handle, null)
            CynotiaKernel.stop(handle)
        }
        // The flag is set before destroy, so the exit that destroy causes can be told apart from a
        // crash.
        tun2socksIntentionalStop = true
        tun2socksProcess?.destroy()
        tun2socksProcess = null
        coreProcess?.destroy()
        coreProcess = null
        singboxRelay?.stop()
        singboxRelay = null
        runCatching { tunPfd?.close() }
        tunPfd = null
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        activeUnderlyingNetwork = null
        lastNetwork = null
        downloadBytes = 0L
        uploadBytes = 0L
        val server = currentServer
        val at = connectedAt
        connectedAt = 0L
        // Only a session that reached CONNECTED, with connectedAt above 0, is recorded. onRevoke
        // zeroes the value to avoid recording the same session twice.
        if (server != null && at > 0L) {
            markSessionRecorded(server, at)
            val minutes = (System.currentTimeMillis() - at) / 60_000L
            prefs.prefs.edit().putLong("total_vpn_min", prefs.prefs.getLong("total_vpn_min", 0L) + minutes).apply()
        }
    }

    /**
     * Stamps the start time and registers callbacks before publishing CONNECTED. It then starts
     * the extras for the session: the success record, the connection counter, an optional wake
     * lock, the traffic monitor and speed updates in the notification.
     */
    private suspend fun onConnected(server: Server) {
        connectedAt = System.currentTimeMillis()
        lastError = ""
        // Registered before CONNECTED is published, so a revoke or stop that follows it unregisters them.
        registerNetworkCallback(server)
        registerScreenReceivers()
        setState(VpnState.CONNECTED)
        writeDebugLog("connected: ${server.name}")
        notifyForeground("Подключено · ${server.name}")
        // Recording success is best effort, and an error there does not undo the connection.
        runCatching { ConnectionSuccessRecorder(this, server)() }
        prefs.prefs.edit().putInt("conn_count", prefs.prefs.getInt("conn_count", 0) + 1).apply()
        // keep_awake defaults to on. The partial wake lock keeps the CPU running with the screen
        // off, and teardown releases it.
        if (prefs.prefs.getBoolean("keep_awake", true)) {
            wakeLock = getSystemService(PowerManager::class.java)
                ?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cynotia:vpn")?.apply { acquire() }
        }
        sessionJobs += scope.launch { monitorTraffic(this) }
        if (prefs.prefs.getBoolean("speed_in_notif", true)) {
            sessionJobs += scope.launch {
                // Rewrites the notification on each UI state emission while CONNECTED. The
                // collector keeps running until teardown cancels it.
                UiStateHolder.flow.collect { s ->
                    if (s.state == VpnState.CONNECTED) {
                        notifyForeground("${server.name} · ↓ ${speed(s.downloadBytes)} ↑ ${speed(s.uploadBytes)}")
                    }
                }
            }
        }
    }

    /**
     * Example: a TROJAN server that ProtocolPolicy maps to SING_BOX runs on XRAY when use_xray_tun
     * is on. A protocol outside XRAY_PROTOCOLS always keeps the engine that ProtocolPolicy
     * returns.
     */
    private fun engineFor(server: Server): VpnEngineKind {
        val engine = ProtocolPolicy.engineFor(server.protocol)
        // The tunnel settings can put xray in sing-box's place for the protocols xray speaks.
        return if (engine == VpnEngineKind.SING_BOX && server.protocol in XRAY_PROTOCOLS &&
            prefs.prefs.getBoolean("use_xray_tun", false)) VpnEngineKind.XRAY else engine
    }

    // ── Native kernel ───────────────────────────────────────────────────────

    private suspend fun startCynotiaJni(server: Server) {
        // The mode flags are set first, so recovery and the screen receivers take the kernel path.
        isSubprocessMode = false
        isXrayMode = false
        // Each early exit records the failure and ends through failWith. Its teardown also frees
        // anything already allocated, such as kernelHandle after init.
        if (!CynotiaKernel.load()) {
            lastError = "Ядро Cynotia недоступно"
            StartCynotiaJniLoadRecordFailure(this, server).run()
            failWith(VpnState.ERROR)
            return
        }
        val handle = if (server.rawLink.startsWith("cynotia://")) CynotiaKernel.initURI(server.rawLink)
                     else CynotiaKernel.init(CoreConfig.kernel(server))
        if (handle == 0L) {
            lastError = "Ядро отклонило конфигурацию сервера"
            StartCynotiaJniInitRecordFailure(this, server).run()
            failWith(VpnState.ERROR)
            return
        }
        // The handle is stored before the TUN is built, so a failure from here on lets teardown
        // stop the kernel.
        kernelHandle = handle
        val pfd = establishTun(server)
        if (pfd == null) {
            lastError = "Не удалось создать TUN-интерфейс"
            StartCynotiaJniTunPfdRecordFailure(this, server).run()
            failWith(VpnState.ERROR)
            return
        }
        // An unlimited buffer means sending an event never suspends, however far the consumer
        // falls behind.
        val events = Channel<KernelEvent>(Channel.UNLIMITED)
        eventChannel = events
        sessionJobs += scope.launch { consumeKernelEvents(events, server) }
        // The listener is attached only once the channel and its consumer exist, so events raised
        // by start have a place to go.
        CynotiaKernel.setListener(handle, StartCynotiaJniKernelListener(this))
        CynotiaKernel.setProtect(handle, this)
        // In bypass mode the kernel gets the chosen apps. In "only" mode the TUN's allowed-app
        // list already limits traffic, so the kernel gets an empty list.
        CynotiaKernel.setBypassApps(handle, if (prefs.prefs.getBoolean("app_proxy", false) && !appProxyOnly()) bypassApps() else emptyList())
        CynotiaKernel.setTunFd(handle, pfd.fd)
        // A nonzero return code counts as a start failure. A zero only means started; CONNECTED
        // waits for the kernel's event.
        val rc = CynotiaKernel.start(handle)
        if (rc != 0) {
            lastError = "Ядро не запустилось (код $rc)"
            StartCynotiaJniStartRecordFailure(this, server).run()
            failWith(VpnState.ERROR)
        }
    }

    /**
     * CONNECTED is acted on only while CONNECTING, so a repeated or late event after a failure is
     * ignored. STATS events are dropped on purpose.
     */
    suspend fun handleKernelEvent(kind: Int, payload: String, server: Server) {
        when (kind) {
            CynotiaEvent.CONNECTED -> if (state == VpnState.CONNECTING) onConnected(server)
            CynotiaEvent.ERROR -> {
                // Example: the payload {"message":"timeout"} gives "timeout". A payload that is
                // not JSON, or has an empty message, is shown as it is.
                lastError = runCatching { JSONObject(payload).optString("message") }.getOrNull()?.ifEmpty { null } ?: payload
                writeDebugLog("kernel error: $payload")
                KernelEventFailureRecorder(this, server)()
                failWith(VpnState.ERROR)
            }
            // Counters come from the traffic monitor, which reads the TUN interface.
            CynotiaEvent.STATS -> Unit
            else -> writeDebugLog("kernel event $kind: $payload")
        }
    }

    // ── sing-box / xray + tun2socks ─────────────────────────────────────────

    private suspend fun startSingbox(server: Server, xray: Boolean) {
        // The mode flags are set first, because the core launch and recovery both read isXrayMode.
        isSubprocessMode = true
        isXrayMode = xray
        // When the lookup fails, QUIC servers keep the hostname as their upstream, and the core
        // resolves it itself.
        val serverIp = ResolvedServerIpLookup(this, server).run()
        writeDebugLog("server ${server.address} resolved to ${serverIp ?: "nothing"}")
        var upstreamHost = serverIp ?: server.address
        var upstreamPort = server.port
        if (!CoreConfig.isUdp(server)) {
            // The core dials the relay on loopback; the relay reaches the server outside the tunnel.
            val relayPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
            // The relay gets the server's own address and port, plus a provider that reads the
            // current underlying network on each call.
            val relay = SingboxProtectedRelay(this, server.address, server.port, relayPort, null, ActiveUnderlyingNetworkProvider(this))
            StartSingboxRelayResolve(relay).run()
            relay.start(scope)
            singboxRelay = relay
            upstreamHost = "127.0.0.1"
            upstreamPort = relayPort
        }
        // The server is resolved above, before the TUN takes this app's own lookups. "proxy_only"
        // runs the local proxy without a TUN interface.
        val withTun = prefs.prefs.getString("tunnel_mode", "tun_proxy") != "proxy_only"
        // In proxy_only mode no TUN is built, and pfd stays null. In TUN mode a failed establish
        // ends the session.
        val pfd = if (withTun) establishTun(server) else null
        if (withTun && pfd == null) {
            lastError = "Не удалось создать TUN-интерфейс"
            StartSingboxTunPfdRecordFailure(this, server).run()
            failWith(VpnState.ERROR)
            return
        }
        val credentials = socksCredentials()
        // With the defaults shown, the inbound listens on all interfaces, sniffing, routeOnly and
        // fragmentation are on, and mux, fast open, fake DNS and RU bypass are off.
        val options = CoreConfig.Options(
            socksPort = prefs.socksPort,
            listen = if (prefs.prefs.getBoolean("allow_lan", true)) "0.0.0.0" else "127.0.0.1",
            credentials = credentials,
            dns = dnsServers(),
            sniffing = prefs.prefs.getBoolean("traffic_sniffing", true),
            mux = prefs.prefs.getBoolean("mux_enabled", false),
            tcpFastOpen = prefs.prefs.getBoolean("tcp_fast_open", false),
            fragment = prefs.prefs.getBoolean("fragment_enabled", true),
            routeOnly = prefs.prefs.getBoolean("route_only", true),
            fakeDns = prefs.prefs.getBoolean("fake_dns_enabled", false),
            ruBypass = prefs.prefs.getBoolean("ru_bypass", false),
        )
        // These file names must match the ones startSingboxSubprocess reads.
        val configFile = File(filesDir, if (xray) "xray_config.json" else "singbox_config.json")
        configFile.writeText(if (xray) CoreConfig.xray(server, upstreamHost, upstreamPort, options)
                             else CoreConfig.singbox(server, upstreamHost, upstreamPort, options))
        // Only the size and a SHA-256 hash are logged, not the config itself, which holds
        // passwords and keys.
        writeDebugLog("${configFile.name}: ${configFile.length()} bytes, sha256 ${configFile.readBytes().toSha256Hex()}")
        try {
            // Only an IOException from starting a process is caught here. tun2socks starts second
            // and points at the core's SOCKS port.
            startSingboxSubprocess(server)
            if (pfd != null) startTun2socks(server, pfd)
        } catch (e: IOException) {
            lastError = "Не удалось запустить ${if (xray) "xray" else "sing-box"}: ${e.message}"
            StartSingboxLaunchRecordFailure(this, server).run()
            failWith(VpnState.ERROR)
            return
        }
        sessionJobs += scope.launch { StartStallWatchdogLoop(this@CynotiaCoreService).run(this) }

        // CONNECTED only once the local proxy carries a CONNECT; until the core listens, try again.
        var probe = probeSocks5(credentials)
        // Retries every 250 ms while the core is alive and the session is still CONNECTING. A core
        // exit, a stop, a revoke or the watchdog ending CONNECTING breaks the loop.
        while (!probe.ok && coreProcess?.isAlive == true && state == VpnState.CONNECTING && !isStopping && !isRevoked) {
            delay(250)
            probe = probeSocks5(credentials)
        }
        // If another path stopped or failed the session during probing, that path owns the state,
        // so this returns without touching it.
        if (state != VpnState.CONNECTING || isStopping || isRevoked) return
        if (!probe.ok) {
            // The last 600 characters of the core log are added to the error, so the user sees why
            // the core did not answer.
            val tail = coreLogFile?.let { runCatching { it.readText().takeLast(600) }.getOrNull() }.orEmpty()
            lastError = "Локальный прокси не ответил: ${probe.error}" + if (tail.isNotBlank()) "\n$tail" else ""
            StartSingboxProbeRecordFailure(this, server).run()
            failWith(VpnState.ERROR)
            return
        }
        onConnected(server)
    }

    /** Runs the core (sing-box, or xray in xray mode) on the config written for [server]. */
    suspend fun startSingboxSubprocess(server: Server) {
        // Reads isXrayMode instead of taking a parameter, so recovery restarts the same core the
        // session began with.
        val xray = isXrayMode
        val program = File(applicationInfo.nativeLibraryDir, if (xray) XRAY_PROGRAM else SINGBOX_PROGRAM)
        val config = File(filesDir, if (xray) "xray_config.json" else "singbox_config.json")
        val process = withContext(Dispatchers.IO) {
            // stderr is merged into stdout, so one reader drains both. For example,
            // memory_limit_mb of 100 sets GOMEMLIMIT=100MiB, and memory_unlimited leaves the
            // variable unset.
            ProcessBuilder(program.path, "run", "-c", config.path).directory(filesDir).redirectErrorStream(true).apply {
                // The Go runtime's soft memory limit for the core, from the Tunnel screen's chip.
                if (!prefs.prefs.getBoolean("memory_unlimited", false)) environment()["GOMEMLIMIT"] = "${prefs.prefs.getInt("memory_limit_mb", 100)}MiB"
            }.start()
        }
        coreProcess = process
        // Updated on every launch, the first one and any restart.
        lastCoreStartMs = System.currentTimeMillis()
        val log = File(filesDir, if (xray) "xray_debug.log" else "singbox_debug.log")
        coreLogFile = log
        sessionJobs += scope.launch { if (xray) writeXrayLog(log) else pipeCoreOutput(log) }
        sessionJobs += scope.launch { CoreWatcherJob(process, this@CynotiaCoreService, server).run() }
    }

    private fun startTun2socks(server: Server, pfd: ParcelFileDescriptor) {
        val program = File(applicationInfo.nativeLibraryDir, TUN2SOCKS_PROGRAM)
        val auth = socksCredentials()?.let {
            "${java.net.URLEncoder.encode(it.username, "UTF-8")}:${java.net.URLEncoder.encode(it.password, "UTF-8")}@"
        }.orEmpty()
        tun2socksIntentionalStop = false
        val process = ProcessBuilder(program.path, "-device", "fd://${pfd.fd}", "-proxy", "socks5://${auth}127.0.0.1:${prefs.socksPort}")
            .redirectErrorStream(true).start()
        tun2socksProcess = process
        sessionJobs += scope.launch { Tun2socksWatcherJob(process, this@CynotiaCoreService, server).run() }
    }

    /** After a network change or a core/tun2socks exit: the engine picks up on the current network. */
    fun scheduleNetworkRecovery(server: Server) {
        // A newer request cancels the pending one, so a burst of network changes ends in a single
        // recovery.
        networkRecoveryJob?.cancel()
        networkRecoveryJob = scope.launch {
            vpnOpMutex.withLock {
                // The state is checked again under the lock, so a recovery queued for an earlier
                // session or after a stop does nothing.
                if (isStopping || isRevoked || state != VpnState.CONNECTED || currentServer != server) return@withLock
                if (!isSubprocessMode) {
                    kernelHandle.takeIf { it != 0L }?.let { CynotiaKernel.networkChanged(it) }
                    return@withLock
                }
                // The relay is reset first. Then only processes that have died are restarted, and
                // live ones keep running.
                singboxRelay?.reset()
                try {
                    if (coreProcess?.isAlive != true) startSingboxSubprocess(server)
                    val pfd = tunPfd
                    if (pfd != null && tun2socksProcess?.isAlive != true) startTun2socks(server, pfd)
                } catch (e: IOException) {
                    lastError = "Не удалось перезапустить ядро: ${e.message}"
                    failWith(VpnState.ERROR)
                    return@withLock
                }
                writeDebugLog("network recovery done")
                // The timestamp of the latest core start is captured and passed to
                // resetRestartCountsAfterRecovery.
                val recoveredAt = lastCoreStartMs
                sessionJobs += scope.launch { resetRestartCountsAfterRecovery(recoveredAt) }
            }
        }
    }

    /**
     * exitValue throws while the process is still running. That exception is caught and reported
     * as "still running".
     */
    fun exitInfo(process: Process): String =
        runCatching { "exit code ${process.exitValue()}" }.getOrDefault("still running")

    // ── TUN, settings ───────────────────────────────────────────────────────

    private fun establishTun(server: Server): ParcelFileDescriptor? {
        // Builds a TUN with one /30 address, an IPv4 default route and MTU 1500, using the same
        // DNS list the cores get. The result is stored in tunPfd for teardown, and null is
        // returned if establish fails.
        val builder = Builder()
            .setSession(server.name.ifEmpty { server.address })
            .setMtu(1500)
            .addAddress("10.88.0.1", 30)
            .addRoute("0.0.0.0", 0)
        dnsServers().forEach { builder.addDnsServer(it) }
        if (prefs.prefs.getBoolean("app_proxy", false)) {
            val only = appProxyOnly()
            // An error for one package, such as a name that is not installed, is ignored, so one
            // bad entry does not stop the TUN.
            bypassApps().forEach { runCatching { if (only) builder.addAllowedApplication(it) else builder.addDisallowedApplication(it) } }
        }
        val pfd = runCatching { builder.establish() }.getOrNull()
        tunPfd = pfd
        return pfd
    }

    /** Apps chosen on the app-proxy screen (bypassing the tunnel, or in "only" mode the only ones in it), never this app itself. */
    private fun bypassApps(): List<String> = prefs.bypassApps.filterIsInstance<String>().filter(TunPackageFilter(this))

    /** App-proxy mode "only" (the screen draws any mode but "bypass" so): the chosen apps alone use the tunnel. */
    private fun appProxyOnly() = prefs.prefs.getString("app_proxy_mode", "bypass") != "bypass"

    /**
     * Custom DNS takes precedence, with comma, space or semicolon as separators and empty parts
     * dropped, so "x; y,z" gives [x, y, z]. Otherwise a provider preset is used, and an unknown
     * provider falls back to the default pair.
     */
    private fun dnsServers(): List<String> {
        val custom = prefs.prefs.getString("custom_dns", "").orEmpty()
            .split(',', ' ', ';').map { it.trim() }.filter { it.isNotEmpty() }
        if (custom.isNotEmpty()) return custom
        return when (prefs.prefs.getString("dns_provider", "cloudflare_google")) {
            "cloudflare" -> listOf("1.1.1.1", "1.0.0.1")
            "google" -> listOf("8.8.8.8", "8.8.4.4")
            "quad9" -> listOf("9.9.9.9", "149.112.112.112")
            else -> listOf("1.1.1.1", "8.8.8.8")
        }
    }

    /**
     * Auth is used only when it is enabled and a login is set. An empty password is allowed.
     */
    private fun socksCredentials(): SocksCredentials? =
        if (prefs.isSocks5AuthEnabled && prefs.socks5Login.isNotEmpty()) SocksCredentials(prefs.socks5Login, prefs.socks5Password) else null

    // ── Network and screen ──────────────────────────────────────────────────

    private fun registerNetworkCallback(server: Server) {
        // Asks for an internet network that is not a VPN, so the callback follows the physical
        // network under the tunnel. Without ConnectivityManager nothing is registered.
        val cm = getSystemService(ConnectivityManager::class.java) ?: return
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                val previous = lastNetwork
                lastNetwork = network
                activeUnderlyingNetwork = network
                // Reports this network to the system as the one the VPN runs over.
                setUnderlyingNetworks(arrayOf(network))
                // The first network of a session is only recorded. Recovery runs only on a switch
                // to a different network.
                if (previous != null && previous != network) {
                    writeDebugLog("network changed: $previous -> $network")
                    scheduleNetworkRecovery(server)
                }
            }

            override fun onLost(network: Network) {
                // The field is cleared only when the lost network is the current one, so a late
                // loss of an old network cannot wipe a newer one.
                if (activeUnderlyingNetwork == network) activeUnderlyingNetwork = null
            }
        }
        // The callback is stored only if the request succeeded, so unregister never receives an
        // unregistered callback.
        runCatching { cm.requestNetwork(request, callback) }.onSuccess { networkCallback = callback }
    }

    fun unregisterNetworkCallback() {
        // The field is cleared before unregistering, so a second call returns early.
        val callback = networkCallback ?: return
        networkCallback = null
        runCatching { getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(callback) }
    }

    private fun registerScreenReceivers() {
        // When disconnect_on_lock is on, turning the screen off stops the VPN.
        if (prefs.prefs.getBoolean("disconnect_on_lock", false)) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    scope.launch { stopVpnOnScreenLock() }
                }
            }
            ContextCompat.registerReceiver(this, receiver, IntentFilter(Intent.ACTION_SCREEN_OFF), ContextCompat.RECEIVER_NOT_EXPORTED)
            screenLockReceiver = receiver
        }
        // Only subprocess sessions get a screen-on receiver, which calls kickStaleRelay.
        if (isSubprocessMode) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = kickStaleRelay()
            }
            ContextCompat.registerReceiver(this, receiver, IntentFilter(Intent.ACTION_SCREEN_ON), ContextCompat.RECEIVER_NOT_EXPORTED)
            screenOnReceiver = receiver
        }
    }

    fun unregisterScreenLockReceiver() {
        screenLockReceiver?.let { runCatching { unregisterReceiver(it) } }
        screenLockReceiver = null
    }

    fun unregisterScreenOnKick() {
        screenOnReceiver?.let { runCatching { unregisterReceiver(it) } }
        screenOnReceiver = null
    }

    // ── Notification, log ───────────────────────────────────────────────────

    fun buildNotification(text: String): Notification {
        // Tapping the notification opens the app's launcher activity. With no launcher intent, the
        // notification has no content intent.
        val open = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_shield)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .setContentIntent(open)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
    }

    fun startForegroundCompat(notification: Notification) {
        // On Android 14 and later the foreground service type is passed explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    private fun stopForegroundCompat() {
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    /**
     * Skipped while stopping, so a late speed update cannot re-post the notification after
     * stopForeground has removed it.
     */
    private fun notifyForeground(text: String) {
        if (isStopping) return
        runCatching { getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, buildNotification(text)) }
    }

    /**
     * Uses binary units: 1572864 B/s shows as 1.5 МБ/с, 2048 as 2 КБ/с after integer division, and
     * anything under 1024 in bytes.
     */
    private fun speed(bytesPerSecond: Long): String = when {
        bytesPerSecond >= 1_048_576 -> String.format(java.util.Locale.US, "%.1f МБ/с", bytesPerSecond / 1_048_576.0)
        bytesPerSecond >= 1_024 -> "${bytesPerSecond / 1_024} КБ/с"
        else -> "$bytesPerSecond Б/с"
    }

    /** Appends a timestamped line to cynotia_debug.log (Advanced settings shows it). */
    fun writeDebugLog(message: String) {
        // Errors while writing the log are swallowed, so logging never throws into its caller.
        synchronized(debugLogLock) {
            runCatching {
                // Local time with milliseconds, formatted in the US locale so the digits stay
                // ASCII.
                val time = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US).format(java.util.Date())
                DebugLogFileProvider(this)().appendText("$time $message\n")
            }
        }
    }
}
