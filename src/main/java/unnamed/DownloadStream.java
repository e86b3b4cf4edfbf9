/*
 * Parses the frames of an XHTTP download body. On its first call, next wraps the response body in
 * a buffered stream. It reads header bytes one at a time into a reused 64-byte buffer until they
 * end with the separator, then splits the ASCII text before the separator into sequence and length
 * and reads exactly that many data bytes. The end of the body is normal only between frames. close
 * ends the response.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the frames of one XHTTP download response body. Each frame is an ASCII header
 * "sequence length" ended by the separator, then length bytes of data.
 */
public final class DownloadStream {
    public final HttpResponse response;
    private final byte[] separator;
    private final int bufferSize;
    private final byte[] header = new byte[64];
    private InputStream body;

    public DownloadStream(HttpResponse response, byte[] separator, int bufferSize) {
        this.response = response;
        this.separator = separator;
        this.bufferSize = bufferSize;
    }

    /** The next frame, or null when the body ends between frames. */
    public DownloadFrame next() throws IOException {
        if (body == null) {
            body = new BufferedInputStream(response.getInputStream(), bufferSize);
        }
        int length = 0;
        // Checking for the separator before each read stops right after its last byte, so the next
        // read starts on the frame's data.
        while (!endsWithSeparator(length)) {
            int b = body.read();
            if (b < 0) {
                if (length == 0) {
                    return null;
                }
                throw new EOFException("xhttp frame header cut short");
            }
            // The separator counts toward the 64 bytes, so a 65th header byte fails here.
            if (length == header.length) {
                throw new IOException("xhttp frame header too long");
            }
            header[length++] = (byte) b;
        }
        // A header of "7 5" followed by the separator gives sequence 7 and a 5-byte data array.
        String[] fields = new String(header, 0, length - separator.length, StandardCharsets.US_ASCII).split(" ");
        byte[] data = new byte[Integer.parseInt(fields[1])];
        // A read may return fewer bytes than asked, so the loop repeats until the array is full.
        for (int offset = 0; offset < data.length; ) {
            int count = body.read(data, offset, data.length - offset);
            if (count < 0) {
                throw new EOFException("xhttp frame data cut short");
            }
            offset += count;
        }
        return new DownloadFrame(Long.parseLong(fields[0]), data);
    }

    private boolean endsWithSeparator(int length) {
        if (length < separator.length) {
            return false;
        }
        for (int i = 0; i < separator.length; i++) {
            if (header[length - separator.length + i] != separator[i]) {
                return false;
            }
        }
        return true;
    }

    /** Ends the response. */
    public void close() {
        response.close();
    }
}
