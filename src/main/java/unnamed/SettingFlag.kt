package unnamed

/** A yes/no setting, read each time it runs: "true" or "false" under [key] in [Settings], [default] when blank. */
class SettingFlag(val key: String, val default: Boolean) : Task {
    /**
     * Any value other than "true", such as "yes" or "1", reads as false.
     */
    override fun execute(): Boolean = Settings.get(key).toString().ifBlank { "$default" } == "true"
}
