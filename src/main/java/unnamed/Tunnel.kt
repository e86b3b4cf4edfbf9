package unnamed

import android.net.VpnService
import android.os.ParcelFileDescriptor

/** The VPN interface of [service], established through VpnService.Builder. */
class Tunnel(private val service: VpnService) {
    @Volatile
    var descriptor: ParcelFileDescriptor? = null
        private set

    /**
     * Establishes the interface named [session] with [options]; false when the system gives none.
     * A previous interface is closed once the new one is up.
     */
    fun start(session: String?, options: TunnelOptions): Boolean {
        val builder = service.Builder()
            .setMtu(options.mtu)
            .addAddress(options.address, options.prefixLength)
            .addRoute(options.route, options.routePrefixLength)
        if (session != null) builder.setSession(session)
        // establish gives null when the app lacks VPN consent; the current interface is then left
        // untouched.
        val established = builder.establish() ?: return false
        val previous = descriptor
        descriptor = established
        // Closed only after the new descriptor is stored, so a descriptor stays set throughout the
        // switch; close errors are ignored.
        runCatching { previous?.close() }
        return true
    }

    fun stop() {
        val current = descriptor ?: return
        // Cleared before closing, so a caller reading after this point gets null rather than a
        // closed descriptor.
        descriptor = null
        runCatching { current.close() }
    }
}
