package unnamed;

import java.util.Objects;

/**
 * Holds a value and is equal to any other holder of an equal value.
 */
public abstract class BaseEquality {
    public Object value;

    @Override
    public boolean equals(Object obj) {
        // value is mutable, so changing it while the holder sits in a hash-based collection breaks
        // lookup.
        return obj instanceof BaseEquality && Objects.equals(value, ((BaseEquality) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
