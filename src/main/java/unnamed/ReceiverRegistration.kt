package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.alrevex.service.XrayVpnService

/** While registered, stops the Xray service on StopRequested and restarts the core on RestartRequested. */
class ReceiverRegistration(private val service: XrayVpnService) : BroadcastReceiver() {
    @Volatile
    var registered: Boolean = false
        private set

    fun register() {
        val filter = IntentFilter(TunnelEvent.ACTION)
        if (Build.VERSION.SDK_INT >= 33) {
            service.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            service.registerReceiver(this, filter)
        }
        registered = true
    }

    fun unregister() {
        if (!registered) return
        registered = false
        service.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (TunnelEvent.fromIntent(intent)?.event) {
            TunnelEvent.StopRequested -> service.stopVpn()
            TunnelEvent.RestartRequested -> XrayVpnController.restartCore()
            else -> {}
        }
    }
}
