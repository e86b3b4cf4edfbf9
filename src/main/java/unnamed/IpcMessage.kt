package unnamed

import android.os.Bundle
import android.os.Message
import android.os.Messenger

/** One message to the other end of an [IpcClient]: [payload] under the message code [type]. */
data class IpcMessage(val payload: String, val type: Int)

/** Sends [message] as an android.os.Message whose what is its type and whose data holds its payload. */
fun Messenger.send(message: IpcMessage) = send(
    Message.obtain(null, message.type).apply { data = Bundle().apply { putString("payload", message.payload) } }
)
