package com.cynotia.vpn.stubs

import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.android.internal.net.VpnConfig
import com.google.common.net.InetAddresses
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.util.ReflectionHelpers

/**
 * STAND-IN for the TUN device, which this machine lacks: Robolectric's VpnService.Builder.establish()
 * returns null (no VPN system service). Applied with `@Config(shadows = [ShadowVpnServiceBuilder::class])`,
 * establish() returns a read-write descriptor for a fresh "TUN" (a file in Robolectric's temp
 * directory, opened twice: Robolectric's own createPipe() is the same kind of file, and
 * createSocketPair() has no host implementation). [peer] is the other end: what a test writes there
 * is what the service's end reads, like packets the system routes into the tunnel. [config] is the
 * configuration the system would apply (allowed and disallowed apps among it).
 * The String forms of addAddress/addRoute/addDnsServer call Android's InetAddress.parseNumericAddress,
 * which the host JDK lacks; here they parse the literal (no lookup) and call the InetAddress forms.
 * The per-app rules check the package against the system's package service, which Robolectric does
 * not register; here the check asks the application's (shadowed) package manager.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnServiceBuilder {

    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder =
        builder.addAddress(InetAddresses.forString(address), prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder =
        builder.addRoute(InetAddresses.forString(address), prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.addDnsServer(InetAddresses.forString(address))

    @Implementation
    protected fun verifyApp(packageName: String) {
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
    }

    /**
     * Never null, while the platform's returns null when the app is not prepared.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor {
        config = ReflectionHelpers.getField(builder, "mConfig")
        val dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("tun").toFile()
        val file = File.createTempFile("tun", null, dir)
        // Both ends open one regular file, each with its own offset, so unlike a TUN reads at end
        // of file return at once, packets keep no boundaries and both ends write into the same
        // bytes.
        peer = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    companion object {
        /** The test's end of the TUN established last. */
        @JvmStatic
        var peer: ParcelFileDescriptor? = null
            private set

        /** The configuration of the TUN established last. */
        @JvmStatic
        var config: VpnConfig? = null
            private set

        @Resetter
        @JvmStatic
        fun reset() {
            peer = null
            config = null
        }
    }
}
