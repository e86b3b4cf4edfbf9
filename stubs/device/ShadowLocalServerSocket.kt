/*
 * Stand-in for the device's local server socket under Robolectric: a Robolectric shadow (named in
 * robolectric.properties) accepting on the JVM's Unix domain sockets.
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

@Implements(LocalServerSocket::class)
class ShadowLocalServerSocket {
    private lateinit var server: ServerSocketChannel
    /**
     * Binds the recorded path anew, where Android listens on the already-bound descriptor.
     */
    @Implementation fun __constructor__(fd: FileDescriptor) { server = ServerSocketChannel.open(UNIX).bind(UnixDomainSocketAddress.of(ShadowLocalSocket.paths[fd])) }
    @Implementation fun accept() = LocalSocket().also { Shadow.extract<ShadowLocalSocket>(it).channel = server.accept() }
}
