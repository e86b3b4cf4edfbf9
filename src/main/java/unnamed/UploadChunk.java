package unnamed;

/** One numbered piece of an XHTTP upload, posted on its own by {@link UploadStream#writeChunk}. */
public final class UploadChunk {
    /**
     * Becomes the last path segment of the post, url/sequence.
     */
    public final long sequence;
    public final byte[] data;

    public UploadChunk(long sequence, byte[] data) {
        this.sequence = sequence;
        this.data = data;
    }
}
