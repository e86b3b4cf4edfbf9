// Stand-in for the Xray core binding's entry points (libv2ray.Libv2ray).
package libv2ray;

public abstract class Libv2ray {
    private static String assetsPath;
    private static String xudpBaseKey;

    /** Sets where the core finds its assets and the key it bases XUDP on. */
    public static void initCoreEnv(String envPath, String key) {
        assetsPath = envPath;
        xudpBaseKey = key;
    }

    public static CoreController newCoreController(CoreCallbackHandler handler) {
        return new CoreController(handler);
    }

    /** The core's version line. */
    public static String checkVersionX() {
        // A fixed line here; the Xray binding reports the core's version.
        return "Xray core stand-in";
    }
}
