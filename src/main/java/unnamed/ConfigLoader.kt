/*
 * Reads the server configs bundled as a raw JSON array, turns each object into a
 * ConfigSource.Entry with its VpnConfig and Account, and stores the list on the source before
 * returning it, so ConfigSource.current reads it without loading again.
 */
package unnamed

import com.tconnect.pro.R
import org.json.JSONArray

/** Reads the server configs shipped as res/raw/configs.json (a JSON array) into a [ConfigSource]. */
object ConfigLoader {
    @JvmStatic
    fun load(source: ConfigSource): List<ConfigSource.Entry> {
        val json = source.context.resources.openRawResource(R.raw.configs).bufferedReader().use { it.readText() }
        val array = JSONArray(json)
        val configs = (0 until array.length()).map { i ->
            val item = array.getJSONObject(i)
            val account = item.optJSONObject("account")
            ConfigSource.Entry(
                item.getString("key"),
                item.getString("name"),
                VpnConfig(
                    item.getString("name"), item.getString("profileData"), item.optString("engine", "xray"),
                    item.optString("uuid"), item.optString("profileExtra"), item.optString("remarks")
                ),
                ConfigSource.Account(account?.optString("primaryName"), account?.optString("secondaryName"))
            )
        }
        source.configs = configs
        return configs
    }
}
