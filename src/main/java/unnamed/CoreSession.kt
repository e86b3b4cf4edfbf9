package unnamed

import com.alrevex.config.ServerConfig
import com.alrevex.config.XrayProfile

/** One profile ready to run: the profile, the server it dials and the JSON config the core runs. */
data class CoreSession(val profile: XrayProfile, val serverConfig: ServerConfig, val runtimeConfig: String)
