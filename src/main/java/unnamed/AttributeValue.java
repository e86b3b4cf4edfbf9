package unnamed;

/**
 * One attribute value of any type.
 */
public final class AttributeValue {
    /**
     * This may hold null.
     */
    public final Object value;

    public AttributeValue(Object value) {
        this.value = value;
    }
}
