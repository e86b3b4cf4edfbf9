/*
 * Builds its values by copying the base style's entries and laying the overlay's values on top,
 * keeping both sources.
 */
package unnamed;

import java.util.HashMap;

/**
 * A resolved style with a theme overlay's values laid over its own.
 */
public final class OverlayStyle extends ResolvedStyle {
    public final ResolvedStyle base;
    public final ThemeOverlay overlay;

    public OverlayStyle(ResolvedStyle base, ThemeOverlay overlay) {
        super(merge(base, overlay));
        this.base = base;
        this.overlay = overlay;
    }

    private static StyleContext merge(ResolvedStyle base, ThemeOverlay overlay) {
        HashMap<Object, Object> entries = new HashMap<>(base.getValues().entries);
        // Runs after the copy, so the overlay wins wherever both define a key.
        entries.putAll(overlay.values);
        return new StyleContext(entries);
    }
}
