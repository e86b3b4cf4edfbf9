// Stand-in for the Xray core binding: one core instance; its loop "runs" between startLoop and stopLoop.
package libv2ray;

import org.json.JSONObject;

public class CoreController {
    private final CoreCallbackHandler handler;
    private volatile boolean running;
    private volatile String domainName;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    public boolean isRunning() {
        return running;
    }

    /** The "address:port" of the server the core dials. */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /** Starts the loop with a JSON config; anything that is not JSON is refused. */
    public void startLoop(String config) throws Exception {
        new JSONObject(config);
        running = true;
        handler.startup();
    }

    /** Stops the loop; the handler hears of it only when the loop was running. */
    public void stopLoop() throws Exception {
        if (running) {
            running = false;
            handler.shutdown();
        }
    }
}
