package unnamed

/** The channel that carries the tunnel's packets through the proxy over its [stream]. */
class ProxyChannel(@JvmField val stream: ChannelStream)
