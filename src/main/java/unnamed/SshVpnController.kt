package unnamed

import com.ssh.service.SshVpnService

/** Process-wide handle of the SSH backend: [service] is the running [SshVpnService], or null. */
object SshVpnController {
    @Volatile
    var service: SshVpnService? = null
}
