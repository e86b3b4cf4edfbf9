package unnamed

import android.content.Context
import android.content.Intent
import com.ssh.service.SshVpnService
import org.json.JSONObject

/**
 * The SSH backend, registered in [VpnBackends] when first touched: [startVpn] starts
 * [SshVpnService] with the server its config names (its profileData as JSON: host, port, user) and
 * the [password] typed on the main screen. [service] is the running [SshVpnService], or null.
 */
object SshVpnController : VpnBackend {
    @Volatile
    var service: SshVpnService? = null

    @Volatile
    var password: String? = null

    init {
        // Runs only when this object is first touched, so it must be referenced before anything
        // looks up the SSH backend.
        VpnBackends.register(BackendType.Ssh, this)
    }

    override fun startVpn(context: Context, config: VpnConfig, endpoints: List<*>) {
        // A missing host throws JSONException; the port defaults to 22 and the user to an empty
        // string.
        val server = JSONObject(config.profileData.orEmpty())
        val intent = Intent(context, SshVpnService::class.java)
            .putExtra(SshVpnService.EXTRA_HOST, server.getString("host"))
            .putExtra(SshVpnService.EXTRA_PORT, server.optInt("port", 22))
            .putExtra(SshVpnService.EXTRA_USER, server.optString("user"))
            .putExtra(SshVpnService.EXTRA_PASSWORD, password)
        // password is what the main screen stored when connect was pressed, or null if it never
        // was.
        ServiceStarter.start(context, intent)
    }
}
