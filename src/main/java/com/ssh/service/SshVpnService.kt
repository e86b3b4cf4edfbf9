package com.ssh.service

import android.content.Intent
import android.net.VpnService
import java.io.Closeable
import unnamed.ActionGate
import unnamed.ActionTask
import unnamed.ProxyChannel
import unnamed.ChannelStream
import unnamed.ConnectorConsumer
import unnamed.EventMessage
import unnamed.PayloadTask
import unnamed.IpcChannel
import unnamed.IpcConnector
import unnamed.Logger
import unnamed.ProxyConfig
import unnamed.ProxyConnector
import unnamed.ServiceAction
import unnamed.SshVpnController
import unnamed.Threads
import unnamed.Tunnel
import unnamed.TunnelEvent
import unnamed.TunnelPresets
import unnamed.tunnelOptionsOf

/**
 * The VPN service of the SSH backend; while it lives, [SshVpnController.service] is this instance.
 * A start intent names the SSH server in its extras; the service keeps a [ProxyConnector] to it
 * connected on its own thread and, once connected, brings the tunnel up as the connector's proxy
 * channel and sends Connected; StopRequested or the service's end stops the connector and sends
 * Disconnected.
 */
class SshVpnService : VpnService() {
    private val tunnel by lazy { Tunnel(this) }

    @Volatile
    var connector: ProxyConnector? = null
        private set

    /** The thread running the connector's connect loop; a stop interrupts it. */
    @Volatile
    var worker: Thread? = null
        private set

    override fun onCreate() {
        super.onCreate()
        // onDestroy clears this only while it still points at this instance, so a newer instance
        // is not wiped.
        SshVpnController.service = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val host = intent?.getStringExtra(EXTRA_HOST)
        // A missing intent or host stops the service. START_NOT_STICKY keeps the system from
        // restarting it without an intent.
        if (host == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        // Any running connector is stopped first, so at most one connector runs at a time.
        stop()
        // The connector's monitor is this service's listener: StopRequested stops it, and the
        // connector's network reset is queued in an ActionGate as the airplane-mode request.
        // Closing the connector cancels it.
        val config = ProxyConfig(host, intent.getIntExtra(EXTRA_PORT, 22), intent.getStringExtra(EXTRA_USER), intent.getStringExtra(EXTRA_PASSWORD)) {
            val gate = ActionGate(this)
            val subscriptions = gate.listen() + IpcConnector.listen(this, IpcChannel.Service) { message, _ ->
                when ((message as EventMessage).event) {
                    TunnelEvent.StopRequested -> {
                        stop()
                        stopSelf()
                    }
                    // The airplane-mode request goes out at once while the gate is enabled.
                    // Otherwise it waits as the held command.
                    TunnelEvent.AirplaneModeToggle -> gate.queue.submit(EventMessage(TunnelEvent.AirplaneModeRequest, "1"))
                    else -> Unit
                }
            }
            // Closing cancels the gate's subscriptions and this listener together.
            Closeable { subscriptions.forEach { it.cancel() } }
        }
        // Any state but 4 (stopped) lets the connector run.
        val connector = ProxyConnector(this, Logger(TAG), config).apply { state = 0 }
        this.connector = connector
        // The connect loop runs on its own thread. It is kept in worker so stop can interrupt it.
        worker = Threads.start(true, "SshConnect", ActionTask(9, ConnectorConsumer(::connect), connector), 0)
        return START_NOT_STICKY
    }

    /** Connects [connector] with retry; once connected, its proxy channel is the established tunnel. */
    private fun connect(connector: ProxyConnector) {
        // When connecting fails or is interrupted, this returns without sending any event.
        if (!connector.connectWithRetry()) return
        if (tunnel.start(connector.config.host, tunnelOptionsOf(TunnelPresets.DEFAULT))) {
            // The !! throws if start reported success without a descriptor.
            connector.proxyChannel = ProxyChannel(ChannelStream(tunnel.descriptor!!))
            TunnelEvent.Connected.send(this)
        } else {
            // A tunnel that fails to start ends the service, which sends Disconnected.
            stop()
            stopSelf()
        }
    }

    /** Marks the connector stopped, ends its connect loop, closes it and stops the helper process. */
    @Synchronized
    private fun stop() {
        // With no connector, or one already in state 4, this returns, so Disconnected is sent at
        // most once per connector.
        val connector = connector?.takeIf { it.state != 4 } ?: return
        // The stopped state is set before the interrupt, so the loop sees it when it wakes.
        connector.state = 4
        worker?.interrupt()
        PayloadTask(12, connector).run()
        ServiceAction(5)()
        TunnelEvent.Disconnected.send(this)
    }

    override fun onDestroy() {
        stop()
        if (SshVpnController.service === this) SshVpnController.service = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "SshVpnService"
        const val EXTRA_HOST = "host"
        const val EXTRA_PORT = "port"
        const val EXTRA_USER = "user"
        const val EXTRA_PASSWORD = "password"
    }
}
