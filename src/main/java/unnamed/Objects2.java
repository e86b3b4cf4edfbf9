package unnamed;

import java.util.Objects;

/** Object helpers called from Java. */
public final class Objects2 {
    /** True when both are null or a equals b. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
