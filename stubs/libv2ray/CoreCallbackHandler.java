// Stand-in for the Xray core binding: the callbacks the core makes into the app.
package libv2ray;

public interface CoreCallbackHandler {
    /** Asks the app to keep socket {@code fd} outside the VPN. */
    boolean protect(long fd);

    /** Tells the app that the core loop stopped. */
    long shutdown();

    /** Tells the app that the core loop started. */
    long startup();

    /** Passes a status line from the core. */
    long onEmitStatus(long code, String status);
}
