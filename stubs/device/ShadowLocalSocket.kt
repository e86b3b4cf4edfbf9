/*
 * Stand-in for the device's local sockets under Robolectric, which cannot create them: a Robolectric
 * shadow (named in robolectric.properties) on the JVM's Unix domain sockets at the same path.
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

/** Local socket stand-ins on the JVM's Unix domain sockets. */
@Implements(LocalSocket::class)
class ShadowLocalSocket {
    var channel: SocketChannel? = null
    private val fd = FileDescriptor()
    /**
     * Only records the path, where Android binds the socket itself.
     */
    @Implementation fun bind(address: LocalSocketAddress) = paths.put(fd, address.name)
    @Implementation fun connect(address: LocalSocketAddress) { channel = SocketChannel.open(UnixDomainSocketAddress.of(address.name)) }
    @Implementation fun getFileDescriptor() = fd
    @Implementation fun getInputStream() = Channels.newInputStream(channel!!)
    @Implementation fun getOutputStream() = Channels.newOutputStream(channel!!)
    @Implementation fun close() = channel?.close()

    companion object { val paths = ConcurrentHashMap<FileDescriptor, String>() }
}
