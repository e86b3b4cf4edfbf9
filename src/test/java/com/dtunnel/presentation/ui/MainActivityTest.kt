package com.dtunnel.presentation.ui

import android.Manifest
import android.app.AlertDialog
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.provider.Settings.*
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.tconnect.pro.R
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVpnService
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val a = controller.get()
    private val app = shadowOf(a.application)

    private fun text(id: Int) = a.findViewById<TextView>(id)!!.text.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun until(check: () -> Boolean) {
        repeat(100) { idle(); if (check()) return; Thread.sleep(50) }
        fail("timed out")
    }
    private fun sent(event: TunnelEvent) = app.broadcastIntents.any { it.getStringExtra("event") == event.name }
    private fun dialogText() = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString()
    private fun workIds() = hz2.b(a).runtime.database.sqlite.rawQuery("SELECT id FROM workspec", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Test fun opensTheScreenOnceInitializedAndAsksForNotifications() {
        assertEquals(VpnConnectionState.Disconnected.name, text(R.id.status))
        assertEquals("No server selected", text(R.id.config))
        assertTrue(a.mmkv.getBoolean("INITIALIZED", false))
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).lastRequestedPermission.requestedPermissions.single())
    }

    @Test fun connectAsksConsentOpensSettingsDialogOrStartsTheBackend() {
        val consent = Intent("consent")
        ShadowVpnService.setPrepareResult(consent)
        a.mainActions.connect()
        assertSame(consent, shadowOf(a).nextStartedActivityForResult.intent)
        ShadowVpnService.setPrepareResult(null)
        a.mainActions.connect()
        assertEquals(Strings.get(Strings.actionZeroPrompt).text, dialogText())
        a.catalogViewModel.select("example")
        a.mainActions.connect()
        val started = app.nextStartedService
        assertEquals("Example server", started.getParcelableExtra("vpn_config", XrayConfig::class.java)!!.name)
    }

    @Test fun stopSendsTheStopRequest() {
        controller.pause().stop()
        assertTrue(sent(TunnelEvent.StopRequested))
    }

    @Test fun settingsEntriesStartTheirIntents() {
        val m = a.mainActions
        listOf(m.openVpnSettings to ACTION_VPN_SETTINGS, m.requestIgnoreBatteryOptimizations to ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            m.openApnSettings to ACTION_APN_SETTINGS, m.openNetworkSettings to ACTION_NETWORK_OPERATOR_SETTINGS, m.openWebView to ACTION_WEBVIEW_SETTINGS,
        ).forEach { (run, action) -> run(); assertEquals(action, app.nextStartedActivity.action) }
        m.openRadioInfo()
        assertEquals("com.android.settings.RadioInfo", app.nextStartedActivity.component!!.className)
        m.openVoiceInputSettings()
        assertEquals(ACTION_VOICE_INPUT_SETTINGS, app.nextStartedActivity.action)
        app.clearNextStartedActivities()
        m.openPageWebView()
        assertNull(app.nextStartedActivity)
        a.mmkv.putString(SettingKeys.webPage, "https://example.com")
        m.openPageWebView()
        assertEquals(WebViewActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test fun reloadsPostTheCurrentConfig() {
        val c = a.catalogViewModel
        c.reloadLocalConfig()
        assertNull(c.state.value)
        c.currentConfig.select("example")
        c.reloadLocalCatalog()
        assertEquals("Example server", c.state.value)
        assertEquals(listOf("example"), c.currentConfig.configs!!.map { it.key })
    }

    @Test fun checkForUpdatesRunsItsStepsOnceEveryFiveMinutes() {
        assertFalse(a.shouldUpdateApp())
        a.mmkv.putLong("lastTime", java.lang.System.currentTimeMillis() - 301_000)
        assertTrue(a.shouldUpdateApp())
        val ui = a.mainViewModel.uiState
        a.mainActions.checkForUpdates()
        assertEquals(LoadingEvent(true), ui.loading.value)
        assertEquals(FeedbackMessage(Strings.get(Strings.updateCheckMessage).text, FeedbackKind.Success), a.feedbackSource.value)
        assertFalse(a.shouldUpdateApp())
        until { ui.loading.value == LoadingEvent(false) }
        assertEquals(0, ui.progress.status.value)
    }

    @Test fun resetWipesDataAndRestarts() {
        val keys = a.appDataResetter.keyStoreHolder.keyStore
        keys.setEntry("DtunnelRSAKey", KeyStore.SecretKeyEntry(SecretKeySpec(ByteArray(16), "AES")), KeyStore.PasswordProtection(CharArray(1)))
        until { workIds().isNotEmpty() }
        java.lang.System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) = Unit
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = try { a.mainActions.resetAppData(); null } catch (e: SecurityException) { e.message } finally { java.lang.System.setSecurityManager(null) }
        assertEquals("exit 0", exit)
        assertTrue(sent(TunnelEvent.StopRequested))
        assertFalse(a.mmkv.getBoolean("INITIALIZED", false))
        assertFalse(keys.containsAlias("DtunnelRSAKey"))
        val restart = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        until { workIds().isEmpty() }
    }

    @Test fun tokenSyncIsQueuedOnceFor30Days() {
        until { workIds().size == 1 }
        val first = workIds()
        ScreenProviderFactory(a, 5)()
        assertEquals(first, workIds())
        val jobs = a.application.getSystemService(JobScheduler::class.java)!!
        until { jobs.allPendingJobs.isNotEmpty() }
        assertEquals(TimeUnit.DAYS.toMillis(30), jobs.allPendingJobs.single().minLatencyMillis)
    }

    @Test fun smallScreenActions() {
        val filter = a.findViewById<TextView>(R.id.filter)!!
        val imm = a.getSystemService(InputMethodManager::class.java)!!
        filter.requestFocus(); imm.showSoftInput(filter, 0)
        a.hideKeyboard()
        assertFalse(shadowOf(imm).isSoftInputVisible)
        a.showAdsInterstitial()
        assertEquals(Strings.get(Strings.activityNotice).text, dialogText())
        a.openVoiceInputSettingsDialog()
        val prompt = a.actionViewModel.events.value!!
        TunnelEvent.VoiceInteraction.send(a, "0"); idle()
        assertNotSame(prompt, a.actionViewModel.events.value)
        a.actionViewModel.dispatch(ConfirmAction)
        a.mainActions.openVoiceInputSettings()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, 0, null)
        assertFalse(a.actionViewModel.toggle.on)
        a.sendCommand(TunnelEvent.GetState, "")
        until { sent(TunnelEvent.GetState) }
        TunnelEvent.Connected.send(a); idle()
        assertEquals("Connected", text(R.id.status))
        a.catalogViewModel.select("example"); idle()
        filter.text = "zzz"
        assertFalse(a.findViewById<TextView>(R.id.connect)!!.isEnabled)
        a.mmkv.putString(SettingKeys.feedbackToasts, "false")
        assertEquals("false", unnamed.Settings.snapshot()[SettingKeys.feedbackToasts])
    }
}
