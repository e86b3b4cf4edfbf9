package unnamed;

/**
 * A named node of a style tree.
 */
public final class StyleNode {
    /**
     * Set once at construction; the node holds nothing else.
     */
    public final String name;

    public StyleNode(String name) {
        this.name = name;
    }
}
