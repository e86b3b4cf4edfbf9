package unnamed

import com.tencent.mmkv.MMKV

/** The app's stored settings, kept in an MMKV store. */
class SettingsStore(mmkv: MMKV) {
    /**
     * snapshot reads every key of SettingKeys.all from this store, a missing one as blank.
     */
    @JvmField
    val storage = Storage(mmkv)

    /** The settings under [SettingKeys] as they are now. */
    fun snapshot(): SettingsSnapshot = SettingsSnapshot(SettingKeys.all.associateWith { storage.mmkv.getString(it, "") })

    /** Where the settings are written. */
    class Storage(@JvmField val mmkv: MMKV)
}
