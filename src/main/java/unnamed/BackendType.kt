package unnamed

/** The kinds of VPN backend. */
enum class BackendType {
    Xray,
}
