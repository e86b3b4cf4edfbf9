package unnamed

import java.net.InetAddress
import kotlin.random.Random

/** Interface settings to build [TunnelOptions] from: DEFAULT sends all IPv4 traffic through the VPN. */
enum class TunnelPresets(val mtu: Int, val prefixLength: Int) {
    /**
     * A prefix of 30 gives the interface's block four addresses, two of them usable hosts.
     */
    DEFAULT(1500, 30),
}

/**
 * The options of [preset]: the interface gets a host address in a private block picked at random
 * (so it rarely meets the local network's), and the default route.
 */
fun tunnelOptionsOf(preset: TunnelPresets): TunnelOptions {
    val block = Random.nextBytes(2)
    val address = InetAddress.getByAddress(byteArrayOf(10, block[0], block[1], 1))
    return TunnelOptions(preset.mtu, address, preset.prefixLength, InetAddress.getByAddress(ByteArray(4)), 0)
}
