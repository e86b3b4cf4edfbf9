package unnamed

import android.util.Log
import javax.net.ssl.HandshakeCompletedEvent
import javax.net.ssl.HandshakeCompletedListener

/** Logs each finished TLS handshake: the protocol agreed, the one [settings] asked for, the cipher. */
class HandshakeListener(val settings: TlsSettings) : HandshakeCompletedListener {
    override fun handshakeCompleted(event: HandshakeCompletedEvent) {
        // Logs what was agreed next to what was asked for, so a mismatch shows in the log.
        Log.d("XHTTP", "TLS handshake done: ${event.session.protocol} (configured ${settings.protocol}), ${event.cipherSuite}")
    }
}
