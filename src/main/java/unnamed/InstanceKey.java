package unnamed;

/** Names the instance a request wants. */
public final class InstanceKey {
    public final String name;

    public InstanceKey(String name) {
        this.name = name;
    }
}
