package unnamed

/** The kinds of VPN backend; a config's engine names one. */
enum class BackendType {
    /**
     * Adding an entry breaks exhaustive when expressions over this type until they handle it.
     */
    Xray,
    Ssh,
}
