/*
 * Abstract base that passes null and 0 to its AbstractScope parent and also implements Scoped.
 */
package unnamed;

public abstract class AbstractBase extends AbstractScope implements Scoped {

    public static final int DEFAULT_MODE = 0;

    protected AbstractBase() {
        super(null, 0);
    }
}
