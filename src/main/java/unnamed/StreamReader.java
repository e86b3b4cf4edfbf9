package unnamed;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a body through a buffer of bufferSize bytes and tells the listener each read's byte
 * count. timeout is the read timeout its connection applies (PayloadTask kind 0 sets it): a
 * read that waits longer fails with a SocketTimeoutException.
 */
public final class StreamReader extends FilterInputStream {
    private final Callback listener;

    public StreamReader(InputStream inputStream, int bufferSize, long timeout, Callback listener) {
        super(new BufferedInputStream(inputStream, bufferSize));
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Goes through the counting read, so single-byte reads are reported too; & 255 gives 0 to
        // 255 so that -1 only means end of stream.
        return read(one, 0, 1) < 0 ? -1 : one[0] & 255;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = in.read(buffer, offset, length);
        // Zero and -1 (end of stream) are not reported.
        if (count > 0) {
            listener.invoke(count);
        }
        return count;
    }
}
