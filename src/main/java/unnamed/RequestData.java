package unnamed;

/** One request: its progress callback, the stream it uploads and the receiver of its outcome. */
public final class RequestData {
    /**
     * The final outcome goes to receiver (see ResponseRunnable), not to progress.
     */
    public final Callback progress;
    public final UploadStream uploadStream;
    public final Callback receiver;

    public RequestData(Callback progress, UploadStream uploadStream, Callback receiver) {
        this.progress = progress;
        this.uploadStream = uploadStream;
        this.receiver = receiver;
    }
}
