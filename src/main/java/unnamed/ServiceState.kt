package unnamed

import com.alrevex.service.XrayVpnService

/** The Xray service it belongs to; the live state is kept in [XrayVpnController.state]. */
class ServiceState(val service: XrayVpnService)
