package unnamed;

/** Told when an upload fails for good. */
public interface UploadSink {
    /**
     * Called with the first fatal failure, the one kept in error.
     */
    void reportError(Throwable error);
}
