package unnamed;

/** Holds the hook settings a finishing screen reads. */
public final class Holder {
    /**
     * Final: the holder never swaps its config after construction.
     */
    public final HookConfig config;

    public Holder(HookConfig config) {
        this.config = config;
    }
}
