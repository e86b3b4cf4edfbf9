package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The upload half of an XHTTP session. Writers append to buffer under lock and signal notEmpty;
 * the drain task (PayloadTask kind 8) cuts the buffer into numbered chunks and posts each
 * with writeChunk, retrying up to attempts times with waits growing by delay. The first fatal
 * failure is kept in error and reported to sink.
 */
public final class UploadStream {
    public final URL url;
    public final int attempts;
    public final long delay;
    public final UploadSink sink;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition notEmpty = lock.newCondition();
    /**
     * Guarded by lock; notEmpty wakes the drain when writers add data.
     */
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final AtomicLong sequence = new AtomicLong();
    public boolean closed;
    public Throwable error;

    public UploadStream(URL url, int attempts, long delay, UploadSink sink) {
        this.url = url;
        this.attempts = attempts;
        this.delay = delay;
        this.sink = sink;
    }

    /** The drain is cancelled by interrupting its thread. */
    public boolean isCancelled() {
        // isInterrupted leaves the flag set, unlike Thread.interrupted, so later checks still see
        // it.
        return Thread.currentThread().isInterrupted();
    }

    /** Posts one chunk to url/sequence; any answer but 2xx fails. */
    public void writeChunk(UploadChunk chunk) throws IOException {
        // E.g. a url ending in /up and sequence 4 post to .../up/4.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + chunk.sequence).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Sends a Content-Length and streams the body unbuffered; writing a count other than
            // data.length fails.
            connection.setFixedLengthStreamingMode(chunk.data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(chunk.data);
            }
            // Waits for the server's answer to the body just sent.
            int code = connection.getResponseCode();
            // Integer division: 200 to 299 pass, e.g. 204 / 100 = 2; redirects count as failures.
            if (code / 100 != 2) {
                throw new IOException("xhttp upload post answered HTTP " + code);
            }
        } finally {
            // Releases the connection even when writing or the status check throws.
            connection.disconnect();
        }
    }
}
