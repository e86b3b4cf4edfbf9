package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** One HTTP response, read from its open connection. */
public final class HttpResponse implements Response {
    public final HttpURLConnection connection;

    public HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** The response body. */
    public InputStream getInputStream() throws IOException {
        // For an error status HttpURLConnection throws here; that body is on its error stream.
        return connection.getInputStream();
    }

    /** Ends the response and releases its connection. */
    public void close() {
        connection.disconnect();
    }
}
