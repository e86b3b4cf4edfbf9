package unnamed;

/**
 * Hands the nodes it visits on to another visitor; kind 0, the only one used, forwards each node
 * unchanged.
 */
public final class VisitorWrapper implements StyleVisitor {
    public final StyleVisitor visitor;
    public final int kind;

    public VisitorWrapper(StyleVisitor visitor, int kind) {
        this.visitor = visitor;
        this.kind = kind;
    }

    @Override
    public void visit(StyleNode styleNode) {
        // kind is never read: every instance forwards the node unchanged.
        visitor.visit(styleNode);
    }
}
