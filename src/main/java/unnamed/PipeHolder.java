package unnamed;

import android.os.ParcelFileDescriptor;

/** Holds one end of a pipe, or null, until a task closes it. */
public class PipeHolder {
    /**
     * May be null, so closing code must check it first.
     */
    public final ParcelFileDescriptor descriptor;

    public PipeHolder(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }
}
