package unnamed;

import java.util.Map;

/** Map helpers called from Java. */
public final class Maps {
    /** Puts every pair into the map, later pairs replacing earlier ones with the same key. */
    public static void fill(Map map, KeyValuePair[] entries) {
        // An empty array leaves the map unchanged; a null array throws.
        for (KeyValuePair entry : entries) {
            map.put(entry.key, entry.value);
        }
    }
}
