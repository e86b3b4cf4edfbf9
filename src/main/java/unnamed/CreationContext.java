package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The parameters an instance is created with; bit 1 of mask means none were given. */
public final class CreationContext {
    public final List<Object> values;

    public CreationContext(List<Object> values, int mask) {
        // With bit 1 set, values is ignored and a new empty mutable list is used.
        this.values = (mask & 1) != 0 ? new ArrayList<>() : values;
    }
}
