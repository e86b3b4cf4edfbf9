package unnamed;

/** Argument and result checks. */
public final class Preconditions {
    /** Throws NullPointerException with the template's %s filled by arg when result is null. */
    public static void checkResult(Object result, Object arg, String template) {
        // Guava formats the template only when result is null, so arg costs nothing otherwise.
        com.google.common.base.Preconditions.checkNotNull(result, template, arg);
    }
}
