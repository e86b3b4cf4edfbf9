package unnamed;

import java.util.List;

/** String helpers called from Java in the form the Kotlin compiler emits them. */
public final class StringsKt {
    /** Splits on any of the delimiters; a limit of 0 means no limit. */
    public static List<String> split(CharSequence text, String[] delimiters, int limit, int mask) {
        return kotlin.text.StringsKt.split(text, delimiters, false, limit);
    }
}
