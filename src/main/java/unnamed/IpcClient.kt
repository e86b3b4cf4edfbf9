package unnamed

import android.os.Messenger

/** A connection to a remote end; [sender] carries the messages to it. */
class IpcClient(val sender: Messenger)
