package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Data that can be opened for reading.
 */
public interface Stream {
    /**
     * The caller closes the returned stream.
     */
    InputStream open() throws IOException;
}
