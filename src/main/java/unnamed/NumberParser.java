package unnamed;

/** Number parsing that answers null instead of throwing. */
public final class NumberParser {
    /** The decimal int in text, or null when text is null, not a number or out of range. */
    public static Integer parseOrNull(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
