package unnamed;

/**
 * Keys of style attributes: the theme overlay a context asks for, and the entry that marks
 * resolved values as defaults, which no overlay changes.
 */
public final class StyleKeys {
    /**
     * Lookups use these exact strings as map keys, so writers must store under them too.
     */
    public static final String OVERLAY = "overlay";
    public static final String DEFAULT = "default";

}
