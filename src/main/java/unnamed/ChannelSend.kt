package unnamed

import android.content.Context

/** Sends a [request] out through [channel]; kind 1 is the only kind: the request's event with its payload. */
class ChannelSend(val channel: Context, val request: BridgeRequest, val kind: Int) : Task {
    override fun execute(): Any? {
        // Any other kind only logs and returns without sending.
        if (kind != 1) return Errors.unsupported("ChannelSend kind $kind not supported")
        request.call.send(channel, request.payload)
        return Unit
    }
}
