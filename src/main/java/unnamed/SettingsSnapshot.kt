package unnamed

/** The app's settings as they were when it was taken; a missing one reads as blank. */
class SettingsSnapshot(val values: Map<String, String>) {
    /**
     * Blank stands for both a missing key and an empty value.
     */
    operator fun get(key: String): String = values[key] ?: ""
}
