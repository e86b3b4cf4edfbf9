package unnamed;

import java.util.Collections;
import java.util.List;

/** List helpers called in the form the Kotlin compiler emits them. */
public final class Collections3 {
    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }
}
