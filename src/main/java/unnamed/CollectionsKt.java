package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Collection helpers called from Java in the form the Kotlin compiler emits them. */
public final class CollectionsKt {
    /** A copy of the items, safe to iterate while the source changes. */
    public static List<Object> snapshot(Iterable<?> items) {
        // The copy is taken eagerly, so later changes to items do not show in it.
        ArrayList<Object> copy = new ArrayList<>();
        for (Object item : items) {
            copy.add(item);
        }
        return copy;
    }

    /** Joins the items with the separator; a null prefix or postfix is left out. */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform, int mask) {
        StringBuilder builder = new StringBuilder(prefix == null ? "" : prefix);
        String between = "";
        for (Object item : items) {
            builder.append(between).append(item);
            // It is set after the first item, so nothing precedes it. A null separator means ", ",
            // so [1, 2] with "-" gives "1-2".
            between = separator == null ? ", " : separator.toString();
        }
        return builder.append(postfix == null ? "" : postfix).toString();
    }
}
