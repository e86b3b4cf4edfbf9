package unnamed

/** What [ServiceWatcher] runs while the VPN is connected. */
class WatcherParts(val keepAlive: KeepAlive, val pinger: Pinger, val networkMonitor: NetworkMonitor)
