/*
 * Stand-in for the device's VPN interface under Robolectric, whose VpnService.Builder.establish()
 * gives no descriptor: a Robolectric shadow (named in robolectric.properties) whose establish()
 * opens a scratch file as the tunnel descriptor.
 */
package device

import android.net.*
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileDescriptor
import java.net.StandardProtocolFamily.UNIX
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.*
import org.robolectric.shadow.api.Shadow

/** VPN device stand-in: establish() opens a scratch file. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @Implementation fun establish() = ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
}
