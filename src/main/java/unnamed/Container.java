package unnamed;

/** A named definition of how to make instances: its bindings resolve a key to an instance. */
public final class Container {
    public final String name;
    public final Bindings bindings;

    public Container(String name, Bindings bindings) {
        this.name = name;
        this.bindings = bindings;
    }

    @Override
    public String toString() {
        // Only the name is shown, so logs and messages name the definition.
        return name;
    }

    /** Makes the instance for a key with the parameters of the context. */
    public interface Bindings {
        /**
         * Throws whatever creation throws. The caller decides how to report it.
         */
        Object resolve(InstanceKey key, CreationContext context) throws Exception;
    }
}
