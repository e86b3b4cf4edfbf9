package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.os.Build
import com.tconnect.pro.R

/**
 * The Xray VPN's ongoing notification, shown in the foreground of the attached service: the
 * profile name as title and the state as text.
 */
class VpnNotifier {
    @Volatile
    private var service: Service? = null

    fun update(name: String, status: String, state: VpnConnectionState) {
        // With no running service nothing is shown and the service kept for reset is left as it
        // was.
        val target = XrayVpnController.vpnService ?: return
        service = target
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is needed from Android O on; creating an existing one again changes
            // nothing.
            target.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL, target.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(target, CHANNEL)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(target)
        }
        // Ongoing, so the user cannot swipe it away, except once disconnected.
        val notification = builder.setSmallIcon(R.drawable.ic_eye).setContentTitle(name).setContentText(status)
            .setOngoing(state != VpnConnectionState.Disconnected).build()
        // The same ID every time, so each call replaces the one notification.
        target.startForeground(ID, notification)
    }

    /** Takes the notification out of the foreground; it stays shown only when [keep]. */
    fun reset(keep: Boolean) {
        // Only the service update last showed on is reset; a second reset does nothing.
        val target = service ?: return
        service = null
        // DETACH leaves the notification shown but dismissible; REMOVE takes it away.
        target.stopForeground(if (keep) Service.STOP_FOREGROUND_DETACH else Service.STOP_FOREGROUND_REMOVE)
    }

    companion object {
        const val ID = 1
        const val CHANNEL = "xray_vpn"
    }
}

/** The state as notification text, e.g. "No Network". */
fun describeState(state: VpnConnectionState): String = state.name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")
