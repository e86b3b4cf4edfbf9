package com.alrevex.config

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * One Xray profile: [profileData] is the Xray JSON config; [uuid], when given, replaces the user id
 * of the config's servers.
 */
class XrayProfile(
    val name: String,
    val profileData: String?,
    val engine: String,
    val uuid: String?,
    val profileExtra: String?,
) {
    /** The first outbound server's address and port, or null when the data names none. */
    fun parseServerConfig(): ServerConfig? = runCatching {
        // A null profileData returns null from the whole function, since runCatching is inline.
        // Text that is not JSON throws, and runCatching turns that into null.
        val outbounds = JSONObject(profileData ?: return null).optJSONArray("outbounds") ?: return null
        for (i in 0 until outbounds.length()) {
            // Only the first server entry of each outbound is checked. An outbound without
            // settings or servers is skipped, so the first outbound with a usable entry wins.
            val server = servers(outbounds.optJSONObject(i))?.optJSONObject(0) ?: continue
            val address = server.optString("address")
            val port = server.optInt("port")
            // A missing "port" reads as 0, so an entry with no address or no port moves on to the
            // next outbound.
            if (address.isNotEmpty() && port > 0) return ServerConfig(address, port)
        }
        null
    }.getOrNull()

    /** The JSON config to run, with [uuid] set as the id of every server user; null when the data is not JSON. */
    fun buildRuntimeConfig(context: Context): String? = runCatching {
        val config = JSONObject(profileData ?: return null)
        val outbounds = config.optJSONArray("outbounds")
        // With no uuid or no outbounds, the config goes back unchanged apart from being serialised
        // again.
        if (uuid != null && outbounds != null) {
            for (i in 0 until outbounds.length()) {
                val servers = servers(outbounds.optJSONObject(i)) ?: continue
                for (j in 0 until servers.length()) {
                    val users = servers.optJSONObject(j)?.optJSONArray("users") ?: continue
                    // This overwrites "id" on every user of every server entry, in both "vnext"
                    // and "servers" lists.
                    for (k in 0 until users.length()) users.optJSONObject(k)?.put("id", uuid)
                }
            }
        }
        // The result is newly serialised JSON, so the input's spacing and layout are not kept.
        config.toString()
    }.getOrNull()

    private fun servers(outbound: JSONObject?): JSONArray? {
        val settings = outbound?.optJSONObject("settings") ?: return null
        // "vnext" wins. "servers" is read only when there is no vnext array.
        return settings.optJSONArray("vnext") ?: settings.optJSONArray("servers")
    }

    companion object {
        /**
         * The pattern has no anchors: containsMatchIn finds a UUID inside longer text, while
         * matches checks the whole string.
         */
        @JvmField
        val UUID_PATTERN = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

        /** The same profile with its fields trimmed, the engine and uuid in lower case and a blank extra dropped. */
        @JvmStatic
        fun normalize(profile: XrayProfile): XrayProfile = XrayProfile(
            profile.name.trim(),
            profile.profileData?.trim(),
            profile.engine.trim().lowercase(),
            profile.uuid?.trim()?.lowercase(),
            profile.profileExtra?.takeIf { it.isNotBlank() },
        )
    }
}
