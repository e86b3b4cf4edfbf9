package com.ssh.service

import android.net.VpnService
import unnamed.SshVpnController

/** The VPN service of the SSH backend; while it lives, [SshVpnController.service] is this instance. */
class SshVpnService : VpnService() {
    override fun onCreate() {
        super.onCreate()
        SshVpnController.service = this
    }

    override fun onDestroy() {
        if (SshVpnController.service === this) SshVpnController.service = null
        super.onDestroy()
    }
}
