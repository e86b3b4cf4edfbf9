package unnamed

import javax.net.ssl.SSLSocketFactory

/** How a proxy connection is wrapped in TLS: the socket factory and the protocol to enable. */
class TlsSettings(val socketFactory: SSLSocketFactory, val protocol: String)
