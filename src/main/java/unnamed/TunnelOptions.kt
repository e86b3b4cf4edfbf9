package unnamed

import java.net.InetAddress

/** How the VPN interface is set up: its MTU, its address and prefix, and the route sent through it. */
data class TunnelOptions(
    val mtu: Int,
    val address: InetAddress,
    val prefixLength: Int,
    val route: InetAddress,
    val routePrefixLength: Int,
)
