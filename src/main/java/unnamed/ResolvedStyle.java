package unnamed;

/**
 * The attribute values a resolver found for a style.
 */
public class ResolvedStyle {
    public final StyleContext values;

    public ResolvedStyle(StyleContext values) {
        this.values = values;
    }

    /**
     * Returns the values given at construction, not a copy.
     */
    public StyleContext getValues() {
        return values;
    }
}
