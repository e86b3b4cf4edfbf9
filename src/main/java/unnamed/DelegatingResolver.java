/*
 * Resolves styles through the parent class and passes visits to a wrapped BaseResolver, after
 * wrapping the visitor first.
 */
package unnamed;

public final class DelegatingResolver extends Resolver {
    public final BaseResolver delegate;

    public DelegatingResolver(BaseResolver baseResolver) {
        this.delegate = baseResolver;
    }

    @Override
    public final BaseResolver getDelegate() {
        return this.delegate;
    }

    @Override
    public final ResolvedStyle resolveStyle(StyleContext styleContext) {
        ThemeOverlay themeOverlay = (ThemeOverlay) styleContext.get(StyleKeys.OVERLAY);
        ResolvedStyle resolveStyle = super.resolveStyle(styleContext);
        // The result is wrapped in an OverlayStyle only when the context holds an overlay and the
        // resolved values lack a DEFAULT entry.
        return (themeOverlay == null || resolveStyle.getValues().entries.get(StyleKeys.DEFAULT) != null) ? resolveStyle : new OverlayStyle(resolveStyle, themeOverlay);
    }

    @Override
    public final void visit(StyleNode styleNode, StyleVisitor styleVisitor) {
        // The caller's visitor is wrapped with kind 0 before the delegate sees it.
        this.delegate.visit(styleNode, new VisitorWrapper(styleVisitor, 0));
    }
}
