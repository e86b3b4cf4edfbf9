package unnamed;

import java.net.URLConnection;

/** What PayloadTask kind 0 needs to open a StreamReader on a connection's body. */
public final class StreamParams {
    public final URLConnection connection;
    public final int bufferSize;
    public final long timeout;
    /**
     * Told the byte count of each read that returns data from the body.
     */
    public final Callback listener;

    public StreamParams(URLConnection connection, int bufferSize, long timeout, Callback listener) {
        this.connection = connection;
        this.bufferSize = bufferSize;
        this.timeout = timeout;
        this.listener = listener;
    }
}
