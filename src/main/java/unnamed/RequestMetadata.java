package unnamed;

/** Who asks for an instance. */
public final class RequestMetadata {
    /**
     * Stored as given, with no check.
     */
    public final String requester;

    public RequestMetadata(String requester) {
        this.requester = requester;
    }
}
