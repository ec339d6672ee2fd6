/*
 * Checks at startup that no debugger is attached and that the installed package's signing
 * certificate matches an expected SHA-256 fingerprint, and ends the process if either check fails.
 * init runs the debugger check, then the signature check, and then starts a background thread that
 * keeps repeating the debugger check. The expected fingerprint is built once, on first use, from
 * integer arrays.
 */
package com.cynotia.vpn.security

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Debug
import java.security.MessageDigest

object SecurityManager {

    private const val PACKAGE = "com.cynotia.vpn"

    private const val K = 0x5A

    /**
     * Each int is XORed with K and turned into one character. The joined string is compared
     * against an uppercase hex digest, so it has to be written in that same form.
     */
    private val expectedCert: String by lazy {
        (intArrayOf(104,25,107,104,109,25,110,31,98,27,99,99,31,27,105,110) +
         intArrayOf(105,99,28,25,111,31,24,30,108,28,24,110,27,105,28,108) +
         intArrayOf(104,108,104,108,109,111,105,24,108,99,111,27,108,106,105,30) +
         intArrayOf(105,98,99,27,98,30,27,30,31,108,104,111,98,109,111,107))
            .map { (it xor K).toChar() }.joinToString("")
    }

    private fun die(): Nothing {
        try { android.os.Process.killProcess(android.os.Process.myPid()) } catch (_: Exception) {}
        // The throw gives the Nothing return type and stops the caller if killProcess returns or
        // fails.
        throw RuntimeException()
    }

    private fun isDebuggerAttached(): Boolean {
        return Debug.isDebuggerConnected()
    }

    private fun isSignatureValid(context: Context): Boolean {
        return try {
            // On API 28 and above, the check passes if any one of the current signers matches. On
            // older releases, exactly one signature is required.
            val sigs: Array<Signature> = if (Build.VERSION.SDK_INT >= 28) {
                val pi = context.packageManager.getPackageInfo(PACKAGE, PackageManager.GET_SIGNING_CERTIFICATES)
                pi.signingInfo?.apkContentsSigners ?: return false
            } else {
                @Suppress("DEPRECATION")
                val signatures = context.packageManager.getPackageInfo(PACKAGE, PackageManager.GET_SIGNATURES).signatures
                    ?: return false
                if (signatures.size != 1) return false
                signatures
            }
            sigs.any { sig ->
                val d = MessageDigest.getInstance("SHA-256").digest(sig.toByteArray())
                // "%02X" prints each signed byte as two uppercase hex digits; for example, byte -1
                // becomes FF.
                d.joinToString("") { "%02X".format(it) } == expectedCert
            }
        } catch (e: Exception) {
            // Any lookup or digest error counts as an invalid signature, so init then ends the
            // process.
            false
        }
    }

    // Polls every 3 seconds and kills the process once a debugger is attached.
    private fun startAntiDebugThread() {
        // The thread is a daemon, so it does not keep the process alive. An interrupt ends the
        // loop, while other exceptions are swallowed and polling continues.
        Thread {
            while (true) {
                try {
                    Thread.sleep(3000)
                    if (isDebuggerAttached()) die()
                } catch (e: InterruptedException) { break } catch (e: Exception) { }
            }
        }.also { it.isDaemon = true; it.name = "s" }.start()
    }

    fun init(ctx: Context) {
        if (isDebuggerAttached()) die()
        if (!isSignatureValid(ctx)) die()
        startAntiDebugThread()
    }
}
