package unnamed

/** The channel that carries the tunnel's packets through the proxy; [value] is its [ChannelStream]. */
class ChannelHandler(@JvmField val value: Any?)

typealias ProxyChannel = ChannelHandler
