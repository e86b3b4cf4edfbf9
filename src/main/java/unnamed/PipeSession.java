package unnamed;

import android.os.ParcelFileDescriptor;

/** A session over one end of a pipe; closing releases the descriptor like a {@link PipeHolder}. */
public final class PipeSession extends PipeHolder {
    /**
     * Adds nothing to PipeHolder, so the descriptor may still be null.
     */
    public PipeSession(ParcelFileDescriptor descriptor) {
        super(descriptor);
    }
}
