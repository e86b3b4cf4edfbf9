package unnamed;

import java.util.WeakHashMap;

/**
 * Per-view values kept in a weak map, so a cached entry never keeps its view alive.
 */
public final class ViewCompatCache {
    public static final WeakHashMap views = new WeakHashMap();

}
