package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * The server configs the app ships (res/raw/configs.json, read by [ConfigLoader]) and the one the
 * user selected, whose key is kept in [storage] under [CURRENT_KEY].
 */
class ConfigSource(val context: Context, val storage: MMKV) {
    /**
     * Volatile so a list loaded on one thread is seen by others. Two threads may still both load.
     */
    @Volatile
    var configs: List<Entry>? = null

    /** The selected config, loading the shipped ones first if they are not loaded; null when none is selected. */
    fun current(): Entry? {
        val key = storage.getString(CURRENT_KEY, null) ?: return null
        // A stored key with no matching config also gives null.
        return (configs ?: ConfigLoader.load(this)).firstOrNull { it.key == key }
    }

    fun select(key: String) {
        // The key is not checked against the loaded configs.
        storage.putString(CURRENT_KEY, key)
    }

    /** One server config: what the VPN backend starts with, and the account it names. */
    class Entry(val key: String, val name: String, val vpn: VpnConfig, val account: Account)

    /** The user names a config gives, in the order they are tried. */
    class Account(val primaryName: String?, val secondaryName: String?)

    companion object {
        const val CURRENT_KEY = "CURRENT_CONFIG"
    }
}
