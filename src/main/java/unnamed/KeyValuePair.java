package unnamed;

/** One key and its value, as put into a map by {@link Maps#fill}. */
public final class KeyValuePair {
    /**
     * Either may hold null; nothing here checks them.
     */
    public final Object key;
    public final Object value;

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
