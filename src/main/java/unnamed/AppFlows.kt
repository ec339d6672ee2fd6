/*
 * Keeps three process-wide flows in one object, so every emitter and collector shares the same
 * instances.
 */
package unnamed

import com.cynotia.vpn.model.VpnState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App-wide streams MainActivity collects while it lives: the tunnel's connection state, one-off UI
 * events (any event there means the session ended: MainActivity asks the user to sign in again) and
 * other app events. Nothing in the app emits to them yet.
 */
object AppFlows {
    /**
     * Starts at IDLE. As a StateFlow it keeps only the latest value, which a new collector gets at
     * once.
     */
    @JvmField val connectionState = MutableStateFlow(VpnState.IDLE)
    /**
     * The eight extra slots let tryEmit succeed without suspending while events wait for a slow
     * collector.
     */
    @JvmField val uiEvents = MutableSharedFlow<Any>(extraBufferCapacity = 8)
    @JvmField val appEvents = MutableSharedFlow<Any>(extraBufferCapacity = 8)
}
