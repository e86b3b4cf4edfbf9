package unnamed;

import java.util.Map;

/**
 * Named values describing a result.
 */
public final class Metadata {
    public final Map<String, String> values;

    public Metadata(Map<String, String> values) {
        // Keeps the caller's map itself, so later changes to it show here.
        this.values = values;
    }
}
