package unnamed

/** The TLS and SSL protocol versions a connection may use. */
enum class TlsProtocolVersion {
    /**
     * Listed oldest first, so ordinal order is version order.
     */
    SSL_3_0,
    TLS_1_0,
    TLS_1_1,
    TLS_1_2,
    TLS_1_3
}
