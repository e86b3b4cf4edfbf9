// Stand-in for the Xray core binding's gomobile runtime (go.Seq): keeps the context it is given.
package go;

public abstract class Seq {
    private static Object context;

    /** Hands the app context to the Go runtime. */
    public static void setContext(Object ctx) {
        context = ctx;
    }
}
