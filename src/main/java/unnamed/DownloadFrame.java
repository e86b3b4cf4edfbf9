package unnamed;

/** One frame of an XHTTP download: its sequence number and its data. */
public final class DownloadFrame {
    public final long sequence;
    /**
     * The array is stored as given, not copied.
     */
    public final byte[] data;

    public DownloadFrame(long sequence, byte[] data) {
        this.sequence = sequence;
        this.data = data;
    }
}
