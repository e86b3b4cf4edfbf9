package com.alrevex.config

/** The server a profile dials: its address and port. */
data class ServerConfig(val address: String, val port: Int) {
    /** "address:port", the form the core takes as its domain name. */
    val domainAndPort: String get() = "$address:$port"
}
