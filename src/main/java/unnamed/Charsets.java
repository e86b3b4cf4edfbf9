package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The app's text encoding. */
public final class Charsets {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

}
