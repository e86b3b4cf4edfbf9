package unnamed;

import java.util.Map;

/**
 * Style attributes by key (see {@link StyleKeys}).
 */
public final class StyleContext {
    /**
     * Kept as the caller's map, not a copy, so later changes to it show through get.
     */
    public final Map<Object, Object> entries;

    public StyleContext(Map<Object, Object> entries) {
        this.entries = entries;
    }

    public Object get(Object key) {
        // Null when the key has no entry, as Map.get gives.
        return entries.get(key);
    }
}
