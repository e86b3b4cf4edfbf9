package unnamed;

/**
 * Numeric views of attribute values.
 */
public final class Numbers {
    /** The value as a double; a value that is not a number is refused. */
    public static double numericValue(AttributeValue attributeValue) {
        // A null value is not a Number, so null is refused too.
        if (!(attributeValue.value instanceof Number)) {
            Errors.fail("not a number: " + attributeValue.value);
        }
        return ((Number) attributeValue.value).doubleValue();
    }
}
