/*
 * Runs the VPN service. onStartCommand reads an XrayConfig extra, builds a session through
 * XrayVpnController, and hands the rest of startup to a daemon thread. startVpn brings the tunnel
 * up, re-registers receivers and reports CONNECTED. stopVpn, which onRevoke and every failure path
 * also use, releases receivers and the tunnel, stops the core and stops the service. onCreate
 * publishes this instance on XrayVpnController, prepares the core environment and takes a wake
 * lock, and onDestroy reverses those steps. The helpers are lazy, so each is built on first use,
 * once the service has a context.
 */
package com.alrevex.service

import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.os.Parcelable
import android.os.PowerManager
import android.util.Base64
import android.util.Log
import go.Seq
import java.io.File
import kotlin.concurrent.thread
import libv2ray.Libv2ray
import unnamed.Checks
import unnamed.ConnectionState
import unnamed.Dispatcher
import unnamed.Messages
import unnamed.Notifier
import unnamed.ProfileRefresh
import unnamed.ReceiverRegistration
import unnamed.ServiceCommand
import unnamed.ServiceHost
import unnamed.ServiceState
import unnamed.SocketLogWriter
import unnamed.Tunnel
import unnamed.TunnelPresets
import unnamed.WakeLockManager
import unnamed.XrayConfig
import unnamed.XrayVpnController
import unnamed.tunnelOptionsOf

class XrayVpnService : VpnService(), ServiceHost {
    /** The service's log lines go through the log socket that [XrayVpnController.startVpn] serves, while it is up. */
    private val logWriter = lazy {
        val address = LocalSocketAddress(File(filesDir, "log.sock").absolutePath, LocalSocketAddress.Namespace.FILESYSTEM)
        // If nothing is listening on the socket, the connect failure is caught and the writer is
        // null, and Notifier gets that null.
        runCatching { SocketLogWriter(LocalSocket().apply { connect(address) }) }.getOrNull()
    }
    private val notifier by lazy { Notifier(this, logWriter.value) }
    private val serviceState by lazy { ServiceState(this) }
    private val tunnel by lazy { Tunnel(this) }
    private val wakeLockManager by lazy { WakeLockManager(this) }
    private val receiverRegistration by lazy { ReceiverRegistration(this) }

    override fun showMessage(format: String, vararg args: Any) {
        notifier.post(format, *args)
    }

    /**
     * Receivers are unregistered before the tunnel is stopped.
     */
    fun releaseTunnelResources() {
        runQuietly(
            receiverRegistration::unregister,
            tunnel::stop,
        )
    }

    fun startVpn() {
        // A non-null result means VPN consent is missing. The method then returns without starting
        // or stopping anything.
        if (prepare(this) != null) return
        try {
            // The profile name is null when no session exists yet.
            if (!tunnel.start(XrayVpnController.state.currentSession()?.profile?.name, tunnelOptionsOf(TunnelPresets.DEFAULT))) {
                notifier.post(Messages.get(Checks.vpnStartFailed).resolve<String>())
                stopVpn()
                return
            }
            val registration = receiverRegistration
            // An existing receiver registration is torn down only after the tunnel is up, and
            // errors from that step are swallowed so they cannot cancel the connected state; a fresh
            // one is then registered.
            if (registration.registered) {
                try {
                    registration.unregister()
                } catch (ignored: Throwable) {
                }
            }
            registration.register()
            XrayVpnController.stateMachine.emitState(ConnectionState.CONNECTED)
            XrayVpnController.updateNotification(
                XrayVpnController.state.currentSession()?.profile?.name
                    ?: XrayVpnController.readSavedName(),
            )
        } catch (error: Exception) {
            stopVpn()
        }
    }

    fun stopVpn() {
        // Tunnel resources are released before the core is stopped, and stopSelf runs last.
        runQuietly(
            ::releaseTunnelResources,
            XrayVpnController::stopCore,
        )
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        XrayVpnController.vpnService = this
        Seq.setContext(applicationContext)
        // getExternalFilesDir returns null when external storage is unavailable, and the private
        // app directory is used then.
        val assetsDirectory = getExternalFilesDir("assets")?.absolutePath
            ?: getDir("assets", MODE_PRIVATE).absolutePath
        Libv2ray.initCoreEnv(
            assetsDirectory,
            Base64.encodeToString("android_id".toByteArray(Charsets.UTF_8).copyOf(32), Base64.URL_SAFE or Base64.NO_PADDING),
        )
        XrayVpnController.stateMachine.setState(ConnectionState.CONNECTING)
        XrayVpnController.updateNotification(XrayVpnController.readSavedName())
        // Any lock still held is released first. The new lock is not reference-counted, so a
        // single release frees it however often acquire ran.
        wakeLockManager.run {
            release()
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DTunnelVPN:WakeLock").apply {
                setReferenceCounted(false)
                acquire()
            }
        }
    }

    override fun onDestroy() {
        // A profile refresh is dispatched and the start thread is interrupted before the
        // controller's references to this service and that thread are cleared.
        Dispatcher.dispatch(ProfileRefresh(XrayVpnController.lazyProfile, false))
        XrayVpnController.loopThread?.interrupt()
        XrayVpnController.loopThread = null
        XrayVpnController.vpnService = null
        wakeLockManager.release()
        // The isInitialized check avoids opening a socket connection only to close it.
        if (logWriter.isInitialized()) logWriter.value?.close()
        super.onDestroy()
    }

    override fun onRevoke() {
        stopVpn()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ServiceCommand.fromAction((intent?.action)) == ServiceCommand.Stop) {
            stopVpn()
            return START_NOT_STICKY
        }
        if (ServiceCommand.fromAction((intent?.action)) == ServiceCommand.Restart) {
            XrayVpnController.restartCore()
            // Restart never reads a config extra; it only restarts the core.
            return START_STICKY
        }

        // A sticky restart by the system passes a null intent. The empty Intent then yields a null
        // config, so the service stops.
        val source = intent ?: Intent()
        // On API 34 and later the typed lookup is used. On older versions the safe cast turns an
        // extra of the wrong type into null.
        val config = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            source.getParcelableExtra("vpn_config", XrayConfig::class.java)
        } else {
            @Suppress("DEPRECATION")
            source.getParcelableExtra<Parcelable>("vpn_config") as? XrayConfig
        }
        if (config == null) {
            Log.w("XrayVpnService", "Missing xray config")
            XrayVpnController.stopCore()
            stopSelf()
            return START_NOT_STICKY
        }

        // If buildSession throws, its message is posted and getOrDefault gives false. A thrown
        // error and a false result therefore both reach the stop path.
        val result = runCatching {
            XrayVpnController.buildSession(this, config)
        }
        result.exceptionOrNull()?.let { error ->
            notifier.post(Messages.format(Checks.configLoadFailed, error.message).resolve<String>())
        }
        if (!result.getOrDefault(false)) {
            Log.w("XrayVpnService", "Invalid xray configuration")
            XrayVpnController.stopCore()
            stopSelf()
            return START_NOT_STICKY
        }

        // The new start thread replaces and interrupts any previous one.
        val startThread = thread(start = false, isDaemon = true, name = "Xray-Start") {
            unnamed.ServiceAction(1)()
        }
        // The new thread is stored before it starts, so its first check finds itself the loop
        // thread; only the newest is kept for onDestroy to interrupt.
        XrayVpnController.loopThread?.interrupt()
        XrayVpnController.loopThread = startThread
        startThread.start()
        return START_STICKY
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
