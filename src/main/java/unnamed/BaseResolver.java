package unnamed;

/**
 * Resolves the style a context asks for and walks style nodes.
 */
public abstract class BaseResolver {
    public abstract ResolvedStyle resolveStyle(StyleContext styleContext);

    public abstract void visit(StyleNode styleNode, StyleVisitor styleVisitor);
}
