package unnamed;

/** An instance could not be created; {@link #kind} is the caller's failure number (2: creation). */
public final class CreationException extends Exception {
    public final int kind;

    public CreationException(int kind, String message, Throwable cause) {
        super(message, cause);
        // kind travels with the exception so handlers can tell failures apart.
        this.kind = kind;
    }
}
