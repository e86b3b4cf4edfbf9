package unnamed

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Opens the download responses of one XHTTP session at [url]. A cursor goes out in the X-Cursor
 * header, asking the server to resume after that sequence number. Written in Kotlin so the
 * connection's IOException reaches Java callers unwrapped.
 */
class RequestSource(val url: URL) {
    /** Opens a new response; a refused or failed request throws here rather than on first read. */
    fun get(cursor: Long?): HttpResponse {
        val connection = url.openConnection() as HttpURLConnection
        // With no cursor, the header is left out rather than sent empty.
        if (cursor != null) connection.setRequestProperty("X-Cursor", cursor.toString())
        try {
            // Reading inputStream sends the request and throws for an error status, so failures
            // surface here.
            connection.inputStream
        } catch (e: IOException) {
            // Frees the connection before rethrowing, because no HttpResponse will own it.
            connection.disconnect()
            throw e
        }
        return HttpResponse(connection)
    }
}
