package unnamed;

/** A request for an instance: who asks, which key, and the creation context (null for a fresh one). */
public final class InstanceRequest {
    public final RequestMetadata metadata;
    public final InstanceKey key;
    public final CreationContext context;

    public InstanceRequest(RequestMetadata metadata, InstanceKey key, CreationContext context) {
        this.metadata = metadata;
        this.key = key;
        this.context = context;
    }
}
