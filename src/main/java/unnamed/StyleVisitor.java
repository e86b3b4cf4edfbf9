package unnamed;

/**
 * Receives the style nodes a resolver walks.
 */
public interface StyleVisitor {
    /**
     * VisitorWrapper implements this to hand each node on to another visitor.
     */
    void visit(StyleNode styleNode);
}
