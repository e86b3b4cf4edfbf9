/*
 * Holds one HashMap that is created empty whatever mode is given, since all four branches do the
 * same, plus a static shared Pool built once when the class loads.
 */
package unnamed;

import java.util.HashMap;

public final class MapHolder {
    public final HashMap map;

    public MapHolder(int mode) {
        switch (mode) {
            case 0:
                map = new HashMap();
                break;
            case 1:
                map = new HashMap();
                break;
            case 2:
                map = new HashMap();
                break;
            default:
                map = new HashMap();
                break;
        }
    }

    public static final Pool SHARED_POOL = new Pool(1);
}
