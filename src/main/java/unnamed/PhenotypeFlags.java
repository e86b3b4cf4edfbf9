package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** Flag values that stay the same for the life of the process, cached once read. */
public final class PhenotypeFlags {
    /**
     * Concurrent, so any thread may read or fill it. Entries are never evicted, and null keys or
     * values are refused.
     */
    public static final ConcurrentHashMap<String, Object> flags = new ConcurrentHashMap<>();

}
