package unnamed

/**
 * The screen's side of the server configs: it reloads its [source] and posts the current config's
 * state (its name, null when none is selected) to [state]. The catalog view model
 * ([CatalogViewModel]) is this one too.
 */
class ConfigViewModel(val source: ConfigSource, val state: ObservableValue<String>, val openDialog: () -> Any?) {
    val currentConfig: ConfigSource get() = source

    /** Loads the shipped configs again and posts the current one. */
    fun refresh() {
        PayloadTask(2, source).run()
        method("postCurrent", 12)
    }

    /** Selects the config under [key] and posts it. */
    fun select(key: String) {
        // The selection is stored before posting, so the post reads the new key.
        currentConfig.select(key)
        method("postCurrent", 12)
    }

    fun reloadLocalCatalog() {
        method("reloadLocalCatalog", 10)
    }

    fun reloadCurrentConfig() {
        method("reloadCurrentConfig", 11)
    }

    fun reloadLocalConfig() {
        method("reloadLocalConfig", 0)
    }

    fun openVpnSettingsDialog() {
        openDialog()
    }

    private fun method(name: String, id: Int) {
        // Calls the no-argument void method named by name through DispatchTask. name and id must
        // stay paired.
        DispatchTask(0, this, ConfigViewModel::class.java, name, "$name()V", 0, 0, id).execute()
    }
}

/**
 * Both names refer to one class, so a change affects both.
 */
typealias CatalogViewModel = ConfigViewModel
