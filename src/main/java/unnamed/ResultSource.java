/*
 * Serves held bytes as a stream; each open gives a new reader that starts at the first byte.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A result's data held in memory.
 */
public final class ResultSource implements Stream {
    public final byte[] data;

    public ResultSource(byte[] data) {
        this.data = data;
    }

    @Override
    public InputStream open() {
        return new ByteArrayInputStream(data);
    }
}
