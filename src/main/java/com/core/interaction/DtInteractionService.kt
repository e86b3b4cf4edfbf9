package com.core.interaction

import android.service.voice.VoiceInteractionService
import unnamed.IpcChannel
import unnamed.IpcConnector
import unnamed.StateHandler

/**
 * The app's voice interaction service: once the system has made it [ready] it opens sessions that
 * switch airplane mode (AirplaneModeRequest) and answers whether it can (VoiceInteraction).
 */
class DtInteractionService : VoiceInteractionService() {
    /**
     * The system callbacks write this and other threads may read it. Volatile makes each write
     * visible at once.
     */
    @Volatile
    var ready = false

    private var subscription: IpcConnector.Subscription? = null

    override fun onCreate() {
        super.onCreate()
        // The subscription starts before onReady, so events can arrive while ready is still false.
        subscription = IpcConnector.listen(
            this, IpcChannel.Service,
            StateHandler(2, this, DtInteractionService::class.java, "onEvent", "onEvent(Lunnamed/EventMessage;Landroid/content/Context;)V", 0, 0, 1)
        )
    }

    override fun onReady() {
        super.onReady()
        ready = true
    }

    override fun onShutdown() {
        // This is cleared before super.onShutdown, so nothing sees ready as true during shutdown.
        ready = false
        super.onShutdown()
    }

    override fun onDestroy() {
        // Cancel before super.onDestroy. A new instance subscribes again in its own onCreate.
        subscription?.cancel()
        subscription = null
        super.onDestroy()
    }
}
