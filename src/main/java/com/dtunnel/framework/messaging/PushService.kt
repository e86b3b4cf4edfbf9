package com.dtunnel.framework.messaging

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tencent.mmkv.MMKV
import unnamed.AccountSync
import unnamed.ConfigLoader
import unnamed.ConfigSource
import unnamed.PushCommandHandler
import unnamed.Repository
import unnamed.Settings
import unnamed.Strings
import unnamed.VpnLauncher

/**
 * The app's push service: each message's "command" runs on a [PushCommandHandler] whose
 * repositories reload what the app keeps (the shipped server configs, which carry the endpoints;
 * the settings; the texts), which reconnects with the current config and keeps the messaging
 * token in the account's record.
 */
class PushService : FirebaseMessagingService() {
    /**
     * This is lazy because applicationContext only exists once the service is attached, which is
     * after field initialisation.
     */
    private val handler by lazy {
        val source = ConfigSource(applicationContext, MMKV.defaultMMKV())
        // One repository fills all three config roles, so they all reload from the same loader and
        // source.
        val configs = Repository { ConfigLoader.load(source) }
        PushCommandHandler(
            applicationContext, configs, configs, configs, Repository(Settings::snapshot), Repository(Strings::catalog),
            { VpnLauncher(source).start(applicationContext) },
            { MMKV.defaultMMKV().putString(AccountSync.KEY_TOKEN, it) },
        )
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // A message whose data has no "command" key is ignored.
        message.data["command"]?.let(handler::onCommand)
    }
}
