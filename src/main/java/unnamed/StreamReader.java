package unnamed;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * Reads a body through a buffer of bufferSize bytes and tells the listener each read's byte
 * count. A read that waits longer than timeout ms closes the stream, which ends that read.
 */
public final class StreamReader extends FilterInputStream {
    private final long timeout;
    private final Callback listener;

    public StreamReader(InputStream inputStream, int bufferSize, long timeout, Callback listener) {
        super(new BufferedInputStream(inputStream, bufferSize));
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 255;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        Future<?> watchdog = Dispatcher.INSTANCE.schedule(timeout, () -> {
            try {
                close();
            } catch (IOException ignored) {
            }
        });
        int count;
        try {
            count = in.read(buffer, offset, length);
        } finally {
            Dispatcher.INSTANCE.cancel(watchdog);
        }
        if (count > 0) {
            listener.invoke(count);
        }
        return count;
    }
}
