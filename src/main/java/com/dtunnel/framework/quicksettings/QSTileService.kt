package com.dtunnel.framework.quicksettings

import android.content.Context
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import unnamed.IpcChannel
import unnamed.IpcCommand
import unnamed.IpcConnector
import unnamed.StateHandler
import unnamed.VpnState

/**
 * The quick-settings tile: follows the VPN's state events while it is shown and keeps the last
 * state in [settings], so a new tile instance starts from it.
 */
class QSTileService : TileService() {
    /**
     * This default holds only until onStartListening reads the saved state.
     */
    var state: VpnState = VpnState.Disconnected

    /**
     * This is lazy because getSharedPreferences needs the attached context, which construction
     * does not have.
     */
    val settings = lazy { getSharedPreferences("qs_tile", Context.MODE_PRIVATE) }

    private var subscription: IpcConnector.Subscription? = null

    override fun onStartListening() {
        super.onStartListening()
        // valueOf throws IllegalArgumentException for a saved name that matches no VpnState entry.
        // With nothing saved, the current state stays.
        state = VpnState.valueOf(settings.value.getString(KEY_STATE, null) ?: state.name)
        // Every state except Disconnected shows the tile as active.
        updateTile(if (state == VpnState.Disconnected) 1 else 2)
        // Any leftover subscription is cancelled, so two listeners never run at the same time.
        subscription?.cancel()
        subscription = IpcConnector.listen(
            this, IpcChannel.Ui,
            StateHandler(2, this, QSTileService::class.java, "onEvent", "onEvent(Lunnamed/EventMessage;Landroid/content/Context;)V", 0, 0, 6)
        )
        // Asks the service for its current state; the answer arrives as an event.
        IpcCommand.send(IpcCommand.GetState, this)
    }

    override fun onStopListening() {
        subscription?.cancel()
        subscription = null
        super.onStopListening()
    }

    /** Shows mode 1 as an inactive tile and mode 2 as an active one, and saves the state. */
    fun updateTile(mode: Int) {
        // The state is saved before the qsTile check, so it is kept even when there is no tile to
        // draw.
        settings.value.edit().putString(KEY_STATE, state.name).apply()
        val tile = qsTile ?: return
        tile.state = if (mode == 1) Tile.STATE_INACTIVE else Tile.STATE_ACTIVE
        tile.updateTile()
    }

    private companion object {
        const val KEY_STATE = "state"
    }
}
