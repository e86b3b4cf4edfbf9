package unnamed;

import java.util.regex.Matcher;

/** The capture groups of one match, read from the matcher right after it matched. */
public final class MatchGroups {
    private final String[] values;

    public MatchGroups(Matcher matcher) {
        // Slot 0 holds the whole match, so groups 1 to groupCount keep their own numbers.
        values = new String[matcher.groupCount() + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = matcher.group(i);
        }
    }

    /** Group number index, or null when that group took no part in the match. */
    public MatchGroup get(int index) {
        // An index above groupCount or below 0 throws.
        String value = values[index];
        return value == null ? null : new MatchGroup(value);
    }
}
