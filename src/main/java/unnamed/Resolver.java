package unnamed;

/**
 * A resolver that forwards to {@link #getDelegate()}; subclasses change what they need.
 */
public abstract class Resolver extends BaseResolver {
    /**
     * Called on every forward, so it may change between calls. A null delegate throws
     * NullPointerException.
     */
    public abstract BaseResolver getDelegate();

    @Override
    public ResolvedStyle resolveStyle(StyleContext styleContext) {
        return getDelegate().resolveStyle(styleContext);
    }

    @Override
    public void visit(StyleNode styleNode, StyleVisitor styleVisitor) {
        getDelegate().visit(styleNode, styleVisitor);
    }
}
