package unnamed;

import java.util.Map;

/**
 * Attribute values that replace those of the styles it is laid over.
 */
public final class ThemeOverlay {
    /**
     * Kept as given; these values win over the styles beneath.
     */
    public final Map<Object, Object> values;

    public ThemeOverlay(Map<Object, Object> values) {
        this.values = values;
    }
}
