/*
 * Robolectric tests that drive MainActivity through its actions and view models. They check the
 * started activities and services, the broadcasts, the stored settings, the key store and the work
 * database. Each test gets a fresh activity from setup(), and work done off the main thread is
 * awaited with until.
 */
package com.dtunnel.presentation.ui

import android.app.AlertDialog
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.provider.Settings.*
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.tconnect.pro.R
import java.security.KeyStore
import java.time.Duration
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val a = controller.get()
    private val app = shadowOf(a.application)

    private fun view(id: Int) = a.findViewById<TextView>(id)!!
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    // After the click, 150 ms of main-looper time pass, so anything the click posts with a delay
    // up to then has run.
    private fun click(id: Int) { view(id).performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)) }
    // Polls up to 100 times, 50 ms apart, draining the main looper before each check, and fails if
    // the check never holds.
    private fun until(check: () -> Boolean) {
        repeat(100) { idle(); if (check()) return; Thread.sleep(50) }
        fail()
    }
    // An event counts as sent when any broadcast so far carries its name in the "event" extra.
    private fun sent(e: TunnelEvent) = app.broadcastIntents.any { it.getStringExtra("event") == e.name }
    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString()
    private fun work() = WorkManager.getInstance(a).runtime.database.sqlite.rawQuery("SELECT id FROM workspec", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    // A first launch shows no server, marks the app initialized and asks for exactly one
    // permission: notifications.
    @Test fun open() {
        assertEquals("No server selected", view(R.id.config).text)
        assertTrue(a.mmkv.getBoolean("INITIALIZED", false))
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(a).lastRequestedPermission.requestedPermissions.single())
    }

    @Test fun connect() {
        val consent = Intent("consent")
        // A non-null prepare result means VPN consent is still needed, so connect only launches
        // that consent intent.
        ShadowVpnService.setPrepareResult(consent)
        a.mainActions.connect()
        assertSame(consent, shadowOf(a).nextStartedActivityForResult.intent)
        // With consent given but no server chosen, connect opens the VPN settings prompt. Once a
        // server is selected, it starts the service with that config in "vpn_config".
        ShadowVpnService.setPrepareResult(null)
        a.mainActions.connect()
        assertEquals(Strings.get(Strings.vpnSettingsPrompt).text, dialog())
        a.catalogViewModel.select("example")
        a.mainActions.connect()
        assertEquals("Example server", app.nextStartedService.getParcelableExtra("vpn_config", XrayConfig::class.java)!!.name)
    }

    @Test fun disconnect() {
        // Pausing and stopping the screen must not stop the VPN; only the disconnect button does.
        controller.pause().stop()
        assertFalse(sent(TunnelEvent.StopRequested))
        click(R.id.disconnect)
        assertTrue(sent(TunnelEvent.StopRequested))
    }

    @Test fun settings() {
        app.clearNextStartedActivities()
        // Each button first shows its prompt and starts nothing; confirming opens the page. The
        // radio info page is matched by component class name, the others by action.
        listOf(Triple(R.id.vpn_settings, Strings.vpnSettingsPrompt, ACTION_VPN_SETTINGS),
            Triple(R.id.battery, Strings.batteryOptimizationPrompt, ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS),
            Triple(R.id.apn, Strings.apnSettingsPrompt, ACTION_APN_SETTINGS), Triple(R.id.network, Strings.networkSettingsPrompt, ACTION_NETWORK_OPERATOR_SETTINGS),
            Triple(R.id.radio_info, Strings.radioInfoPrompt, "com.android.settings.RadioInfo"),
        ).forEach { (id, prompt, page) ->
            click(id)
            assertNull(app.nextStartedActivity)
            assertEquals(Strings.get(prompt).text, dialog())
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
            app.nextStartedActivity.let { assertEquals(page, it.action ?: it.component!!.className) }
        }
        listOf(R.id.webview to ACTION_WEBVIEW_SETTINGS, R.id.voice_input to ACTION_VOICE_INPUT_SETTINGS).forEach { (id, page) ->
            click(id)
            assertEquals(page, app.nextStartedActivity.action)
        }
        val m = a.mainActions
        // Without a stored web page the call starts nothing; with one it opens WebViewActivity.
        m.openPageWebView()
        assertNull(app.nextStartedActivity)
        a.mmkv.putString(SettingKeys.webPage, "https://example.com")
        m.openPageWebView()
        assertEquals(WebViewActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test fun reload() {
        val c = a.catalogViewModel
        // With nothing selected the reload leaves the state empty; after selecting, the catalog
        // reload exposes the server's name.
        c.reloadLocalConfig()
        assertNull(c.state.value)
        c.currentConfig.select("example")
        c.reloadLocalCatalog()
        assertEquals("Example server", c.state.value)
    }

    @Test fun checkForUpdates() {
        assertFalse(a.shouldUpdateApp())
        // A last check 301 s ago makes an update due, while a fresh launch is not.
        a.mmkv.putLong("lastTime", java.lang.System.currentTimeMillis() - 301_000)
        assertTrue(a.shouldUpdateApp())
        val ui = a.mainViewModel.uiState
        // Starting the check shows loading and a success notice at once, and no update counts as
        // due right after it. The test then waits for loading to end with progress 0.
        a.mainActions.checkForUpdates()
        assertEquals(LoadingEvent(true), ui.loading.value)
        assertEquals(FeedbackMessage("Checking for updates…", FeedbackKind.Success), a.feedbackSource.value)
        assertFalse(a.shouldUpdateApp())
        until { ui.loading.value == LoadingEvent(false) }
        assertEquals(0, ui.progress.status.value)
    }

    @Test fun reset() {
        val keys = a.appDataResetter.keyStoreHolder.keyStore
        // Stores an entry under the app's key alias so that its deletion by the reset can be
        // checked.
        keys.setEntry("DtunnelRSAKey", KeyStore.SecretKeyEntry(SecretKeySpec(ByteArray(16), "AES")), KeyStore.PasswordProtection(CharArray(1)))
        // This manager lets every permission through but turns System.exit into a
        // SecurityException carrying the status. The reset's exit therefore comes back here as
        // "exit 0", and finally removes the manager.
        java.lang.System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) = Unit
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val account = a.connectionMonitor.accountSync.apply { sync() }.prefs
        assertNotEquals("", account.getString(AccountSync.KEY_USERNAME, ""))
        val exit = try { a.mainActions.resetAppData() } catch (e: SecurityException) { e.message } finally { java.lang.System.setSecurityManager(null) }
        assertEquals("exit 0", exit)
        assertTrue(sent(TunnelEvent.StopRequested))
        assertFalse(a.mmkv.getBoolean("INITIALIZED", false))
        assertEquals("", account.getString(AccountSync.KEY_USERNAME, ""))
        assertFalse(keys.containsAlias("DtunnelRSAKey"))
        // The reset restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK and empties the work table
        // in the background.
        val restart = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        until { work().isEmpty() }
    }

    @Test fun tokenSync() {
        val first = work()
        // The launch has already queued one work item; making the screen provider again queues
        // nothing new, so the id list stays the same.
        ScreenProviderFactory(a, 5)()
        assertEquals(1, first.size)
        assertEquals(first, work())
        val jobs = a.application.getSystemService(JobScheduler::class.java)!!
        until { jobs.allPendingJobs.isNotEmpty() }
        // Scheduling happens in the background; the single job waits 30 × 86,400,000 ms =
        // 2,592,000,000 ms, that is 30 days.
        assertEquals(30 * 86_400_000L, jobs.allPendingJobs.single().minLatencyMillis)
    }

    @Test fun smallActions() {
        val filter = view(R.id.filter)
        val imm = a.getSystemService(InputMethodManager::class.java)!!
        filter.requestFocus(); imm.showSoftInput(filter, 0)
        a.hideKeyboard()
        assertFalse(shadowOf(imm).isSoftInputVisible)
        a.showAdsInterstitial()
        assertEquals(Strings.get(Strings.activityNotice).text, dialog())
        a.openVoiceInputSettingsDialog()
        val prompt = a.actionViewModel.events.value!!
        TunnelEvent.VoiceInteraction.send(a, "0"); idle()
        assertNotSame(prompt, a.actionViewModel.events.value)
        click(R.id.voice_prompt)
        (a.fragmentManager.findFragmentByTag("prompt") as PromptFragment).dialog.confirmButton.performClick()
        assertTrue(a.actionViewModel.toggle.on)
        // A result code of 0, a cancelled request, switches the toggle off again.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, 0, null)
        assertFalse(a.actionViewModel.toggle.on)
        a.sendCommand(TunnelEvent.GetState, "")
        until { sent(TunnelEvent.GetState) }
        TunnelEvent.Connected.send(a); idle()
        assertEquals("Connected", view(R.id.status).text)
        a.catalogViewModel.select("example"); idle()
        filter.text = "zzz"
        assertFalse(view(R.id.connect).isEnabled)
        a.mmkv.putString(SettingKeys.feedbackToasts, "false")
        assertEquals("false", unnamed.Settings.snapshot()[SettingKeys.feedbackToasts])
    }
}
