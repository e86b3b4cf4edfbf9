package unnamed;

/**
 * A keyed attribute value; {@link NullItem} stands for a missing one.
 */
public class Item {
    /**
     * Final fields; key() and result() only return them.
     */
    public final String key;
    public final AttributeValue value;

    public Item(String key, AttributeValue value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public AttributeValue result() {
        return value;
    }
}
