package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dtunnel.presentation.ui.MainActivity
import com.tconnect.pro.R

/**
 * Shows the main screen (res/layout/activity_main.xml) and binds it: the connection state, the
 * current config, the loading indicator, the catalog of configs (filtered by the input field), the
 * SSH password field with its eye icon, and the buttons that run [MainActivity.mainActions].
 */
class ScreenBinder(
    val activity: MainActivity,
    val inflater: LayoutInflater,
    val context: Context,
    val setContentView: (View) -> Unit,
    val layoutController: ObservableValue<Layout>,
    val configViewModel: ConfigViewModel,
    val mainViewModel: MainViewModel,
    val catalogViewModel: CatalogViewModel,
    val uiPreferences: Settings,
) {
    /**
     * Call once per screen: each call adds new observers and listeners, and none is removed.
     */
    fun bind() {
        val root = inflater.inflate(R.layout.activity_main, null)
        setContentView(root)
        val layout = Layout(root)
        // Posted right after setContentView, so observers of layoutController get views that are
        // already attached.
        layoutController.post(layout)
        // Each !! throws here, at bind time, if activity_main lacks the id.
        val status = root.findViewById<TextView>(R.id.status)!!
        val config = root.findViewById<TextView>(R.id.config)!!
        val progress = root.findViewById<View>(R.id.progress)!!
        val catalog = root.findViewById<LinearLayout>(R.id.catalog)!!
        val filter = root.findViewById<EditText>(R.id.filter)!!
        val connect = root.findViewById<View>(R.id.connect)!!
        val password = root.findViewById<EditText>(R.id.password)!!
        val eye = root.findViewById<ImageView>(R.id.password_eye)!!
        eye.setOnClickListener(ClickHandler(3, password, eye))

        follow(root, mainViewModel.uiState.connectionState) { status.text = it?.name }
        follow(root, mainViewModel.uiState.loading) { progress.visibility = if (it?.loading == true) View.VISIBLE else View.GONE }
        // Rebuilds every button from the full list on each config change and filter edit. Hidden
        // entries keep their buttons, so an index in catalog is the same index in configs.
        // selected is -1 when nothing is selected or the selected config is not listed.
        val showCatalog = {
            val configs = catalogViewModel.currentConfig.configs.orEmpty()
            catalog.removeAllViews()
            for (entry in configs) {
                val item = Button(context)
                item.text = entry.name
                // Case-insensitive substring match; an empty filter shows every entry.
                item.visibility = if (entry.name.contains(filter.text, ignoreCase = true)) View.VISIBLE else View.GONE
                item.setOnClickListener(ClickHandler(0, catalogViewModel, LocalizedText(entry.key, entry.name, null)))
                catalog.addView(item)
            }
            val selected = configs.indexOfFirst { it.key == catalogViewModel.currentConfig.current()?.key }
            // The connect button can be used only while the selected config is listed and enabled.
            if (selected >= 0) StateHandler(2, EnabledState(connect), EnabledState::class.java, "update", "update(Lunnamed/ItemSource;I)Z", 0, 0, 2)(ItemSource(catalog), selected)
        }
        // A null state shows the noConfig text; the catalog is redrawn so the selection follows
        // the new config.
        follow(root, configViewModel.state) { name ->
            config.text = name ?: texts().get(Strings.noConfig).text
            showCatalog()
        }
        // Only afterTextChanged acts: the filter is applied once the edit is complete.
        filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) = showCatalog()
        })

        val actions = activity.mainActions
        // A missing setting reads as blank, so the button stays hidden until a page is set.
        root.findViewById<View>(R.id.web_page)!!.visibility =
            if ((uiPreferences.get(SettingKeys.webPage) as CharSequence).isBlank()) View.GONE else View.VISIBLE
        // Every id here must exist in activity_main, since the lookup below uses !!.
        mapOf(
            // The SSH backend logs in with the password typed here.
            R.id.connect to { SshVpnController.password = password.text.toString(); actions.connect(); actions.showAdsInterstitial() },
            R.id.disconnect to actions.disconnect,
            R.id.update to actions.checkForUpdates,
            R.id.web_page to actions.openPageWebView,
            R.id.reset to actions.resetAppData,
            R.id.vpn_settings to actions.openVpnSettings,
            R.id.voice_prompt to actions.openVoiceInputSettingsDialog,
            R.id.voice_input to actions.openVoiceInputSettings,
            R.id.battery to actions.requestIgnoreBatteryOptimizations,
            R.id.apn to actions.openApnSettings,
            R.id.network to actions.openNetworkSettings,
            R.id.radio_info to actions.openRadioInfo,
            R.id.webview to actions.openWebView,
            R.id.pause_actions to actions.disableServiceActions,
        ).forEach { (id, action) ->
            // A button shrinks on a click and runs its action once the animation ends.
            val button = root.findViewById<View>(id)!!
            button.setOnClickListener(ClickHandler(4, button, object : Task { override fun execute() = action() }))
        }
    }

    /** The texts catalog, through its catalog() reference. */
    private fun texts() = DispatchTask(0, Strings, Strings::class.java, "catalog", "catalog()Lunnamed/Strings;", 0, 0, 22).execute() as Strings

    /** Shows [value] now and again, on the main thread, each time it is posted. */
    private fun <T> follow(root: View, value: ObservableValue<T>, show: (T?) -> Unit) {
        // Shows the current value at once, so the view is filled before the first change arrives.
        show(value.value)
        // Updates may come from any thread; root.post moves each one to the main thread. The
        // observer is not removed here.
        value.observe { root.post { show(it) } }
    }

    /** The bound main layout: the views the code reaches after binding. */
    class Layout(val root: View) {
        /**
         * Null when the layout has no input_row; looked up once, at construction.
         */
        val inputField: InputField? = root.findViewById<View>(R.id.input_row)?.let { InputField(it) }
        val container: FrameLayout? = root.findViewById(R.id.banner)
    }

    /** An input row: its [root] and, while a view in it has focus, that view's [holder]. */
    class InputField(val root: View) {
        /**
         * Looked up on every read: null whenever no view in the row has focus.
         */
        val holder: Holder? get() = root.findFocus()?.let { Holder(it) }
    }

    class Holder(val view: View)
}
