package unnamed

import com.tencent.mmkv.MMKV

/** The app's settings, kept in the default MMKV store under [SettingKeys]; [AppConfigs] is the same. */
object Settings {
    /**
     * A new wrapper on each read, over the one default MMKV instance.
     */
    val store: SettingsStore get() = SettingsStore(MMKV.defaultMMKV())

    /**
     * Takes a fresh snapshot on every call.
     */
    fun get(key: String): Any? = snapshot()[key]

    fun snapshot(): SettingsSnapshot =
        DispatchTask(0, this, Settings::class.java, "snapshot", "snapshot()Lunnamed/SettingsSnapshot;", 0, 0, 15).execute() as SettingsSnapshot
}

typealias AppConfigs = Settings
