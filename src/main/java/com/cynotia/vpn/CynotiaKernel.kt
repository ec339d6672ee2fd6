/*
 * Wraps the native cynotia library in a Kotlin object: load() must succeed before any other call,
 * since every public method forwards straight to a private external function. Most calls take a
 * Long handle returned by init or initURI, which names one native instance, and pass it back
 * unchanged to start, stop, setTunFd, the listener and the queries. Stats, server tests, the
 * active server and status come back as strings, while setBypassApps builds its JSON argument on
 * the Kotlin side.
 */
package com.cynotia.vpn

object CynotiaKernel {
    /**
     * Set only after loadLibrary returns, so a failed load is tried again on the next call to
     * load().
     */
    private var loaded = false

    fun load(): Boolean {
        if (loaded) return true
        return try {
            System.loadLibrary("cynotia")
            loaded = true
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        }
    }

    // Native methods
    @JvmStatic private external fun nativeVersion(): String
    @JvmStatic private external fun nativeInit(jsonConfig: String): Long
    @JvmStatic private external fun nativeInitURI(uri: String): Long
    @JvmStatic private external fun nativeStart(handle: Long): Int
    @JvmStatic private external fun nativeStop(handle: Long)
    @JvmStatic private external fun nativeGetStats(handle: Long): String
    @JvmStatic private external fun nativeSetTunFd(handle: Long, fd: Int)
    @JvmStatic private external fun nativePing(handle: Long, timeoutMs: Long): Long
    @JvmStatic private external fun nativeTestServers(handle: Long, timeoutMs: Long): String
    @JvmStatic private external fun nativeGetActiveServer(handle: Long): String
    @JvmStatic private external fun nativeGenKey(): String
    @JvmStatic private external fun nativeGenPSK(): String
    @JvmStatic private external fun nativeSetListener(handle: Long, listener: CynotiaKernelListener?)
    @JvmStatic private external fun nativeSetProtect(handle: Long, protectCallback: Any?)
    @JvmStatic private external fun nativeSetBypassApps(handle: Long, json: String)
    @JvmStatic private external fun nativeNetworkChanged(handle: Long)
    @JvmStatic private external fun nativeSetLogLevel(handle: Long, level: String)
    @JvmStatic private external fun nativeStatus(handle: Long): String
    @JvmStatic private external fun nativeIsConnected(handle: Long): Boolean

    // Public API
    fun version(): String = nativeVersion()
    fun init(jsonConfig: String): Long = nativeInit(jsonConfig)
    fun initURI(uri: String): Long = nativeInitURI(uri)
    fun start(handle: Long): Int = nativeStart(handle)
    fun stop(handle: Long) = nativeStop(handle)
    fun getStats(handle: Long): String = nativeGetStats(handle)
    fun setTunFd(handle: Long, fd: Int) = nativeSetTunFd(handle, fd)
    /**
     * With no timeout given, ping waits 3000 ms and testServers waits 5000 ms.
     */
    fun ping(handle: Long, timeoutMs: Long = 3000): Long = nativePing(handle, timeoutMs)
    fun testServers(handle: Long, timeoutMs: Long = 5000): String = nativeTestServers(handle, timeoutMs)
    fun getActiveServer(handle: Long): String = nativeGetActiveServer(handle)
    fun generateKey(): String = nativeGenKey()
    fun generatePSK(): String = nativeGenPSK()
    fun networkChanged(handle: Long) = nativeNetworkChanged(handle)
    fun status(handle: Long): String = nativeStatus(handle)
    fun isConnected(handle: Long): Boolean = nativeIsConnected(handle)
    fun setLogLevel(handle: Long, level: String) = nativeSetLogLevel(handle, level)

    fun setListener(handle: Long, listener: CynotiaKernelListener?) {
        nativeSetListener(handle, listener)
    }

    fun setProtect(handle: Long, protectCallback: Any?) {
        nativeSetProtect(handle, protectCallback)
    }

    fun setBypassApps(handle: Long, packageNames: List<String>) {
        // Each name is wrapped in double quotes as it stands, so listOf("com.a", "com.b") becomes
        // ["com.a","com.b"] and an empty list becomes [].
        val json = "[" + packageNames.joinToString(",") { "\"$it\"" } + "]"
        nativeSetBypassApps(handle, json)
    }
}
