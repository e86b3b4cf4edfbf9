package unnamed;

/**
 * A scope with an optional parent and a mode.
 */
public abstract class AbstractScope {
    /**
     * parent may be null. Both fields are fixed at construction.
     */
    public final Object parent;
    public final int mode;

    protected AbstractScope(Object parent, int mode) {
        this.parent = parent;
        this.mode = mode;
    }

    public Object getParent() {
        return parent;
    }
}
