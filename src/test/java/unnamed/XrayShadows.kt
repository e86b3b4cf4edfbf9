package unnamed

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

/** Local socket stand-ins on the JVM's Unix domain sockets. */
@Implements(LocalSocket::class)
class ShadowLocalSocket {
    var channel: SocketChannel? = null
    private val fd = FileDescriptor()
    @Implementation fun bind(address: LocalSocketAddress) = paths.put(fd, address.name)
    @Implementation fun connect(address: LocalSocketAddress) { channel = SocketChannel.open(UnixDomainSocketAddress.of(address.name)) }
    @Implementation fun getFileDescriptor() = fd
    @Implementation fun getInputStream() = Channels.newInputStream(channel!!)
    @Implementation fun getOutputStream() = Channels.newOutputStream(channel!!)
    @Implementation fun close() = channel?.close()

    companion object { val paths = ConcurrentHashMap<FileDescriptor, String>() }
}

@Implements(LocalServerSocket::class)
class ShadowLocalServerSocket {
    private lateinit var server: ServerSocketChannel
    @Implementation fun __constructor__(fd: FileDescriptor) { server = ServerSocketChannel.open(UNIX).bind(UnixDomainSocketAddress.of(ShadowLocalSocket.paths[fd])) }
    @Implementation fun accept() = LocalSocket().also { Shadow.extract<ShadowLocalSocket>(it).channel = server.accept() }
}
