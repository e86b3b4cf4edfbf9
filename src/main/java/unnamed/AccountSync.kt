package unnamed

import com.tencent.mmkv.MMKV

/**
 * Keeps the account's record in [prefs], the app's storage that a reset clears: the user name it
 * is known by and this device. While connected and [syncEnabled], [scheduler] re-checks the user
 * name every five minutes.
 */
class AccountSync(val prefs: MMKV, val identities: ClientInfo, val source: ConfigSource, val syncEnabled: Task) {
    val scheduler = SyncScheduler { sync() }

    /** Saves the current user name when it differs from the saved one. */
    fun sync() {
        val config = source.current()
        val identity = identities.identity()
        // The first non-blank entry wins. For example, a blank primary name with primaryId "abc"
        // gives "abc".
        val name = listOf(config?.account?.primaryName, identity.primaryId, config?.account?.secondaryName, identity.secondaryId)
            .firstOrNull { !it.isNullOrBlank() } ?: "unknown"
        // A missing saved name reads as "". The write happens only when the name changes.
        if (prefs.getString(KEY_USERNAME, "") != name) SaveUsernameAction(10, this, name)()
    }

    companion object {
        const val KEY_USERNAME = "CURRENT_USERNAME_SAVE_IN_SERVER"
        const val KEY_HAS_DEVICE = "HAS_SAVED_DEVICE"
        const val KEY_DEVICE = "SAVED_DEVICE"
        const val KEY_TOKEN = "MESSAGING_TOKEN"
    }
}
