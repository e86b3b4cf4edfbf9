package unnamed;

/**
 * The item that has no key and no value.
 */
public final class NullItem extends Item {
    /**
     * One shared instance. The private constructor stops others from being made.
     */
    public static final NullItem INSTANCE = new NullItem();

    private NullItem() {
        super(null, null);
    }
}
