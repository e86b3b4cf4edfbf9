package unnamed;

/**
 * Something that lives inside a parent scope.
 */
public interface Scoped {
    /**
     * The enclosing scope; its type is left open as Object.
     */
    Object getParent();
}
