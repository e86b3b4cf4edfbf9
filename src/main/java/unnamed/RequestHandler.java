package unnamed;

import java.io.IOException;

/** Runs requests through its transport; ActionTask kind 6 hands each outcome to a ResponseRunnable. */
public final class RequestHandler {
    public final Transport transport;

    public RequestHandler(Transport transport) {
        this.transport = transport;
    }

    /** Performs one exchange: sends what uploadStream carries and answers the response. */
    public interface Transport {
        /**
         * IOException is the declared failure. The arguments match the fields of RequestData.
         */
        Response execute(Callback progress, UploadStream uploadStream, Callback receiver) throws IOException;
    }
}
