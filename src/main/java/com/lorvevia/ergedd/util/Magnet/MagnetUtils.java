/*
 * Holds one process-wide map of magnets by id. Both methods synchronize on the single instance,
 * and a later put with the same id replaces the earlier one.
 */
package com.lorvevia.ergedd.util.Magnet;

import com.lorvevia.ergedd.data.Magnet;

import java.util.HashMap;
import java.util.Map;

/**
 * The pre-videos of the play infos seen, by id.
 */
public class MagnetUtils {
    private static final MagnetUtils INSTANCE = new MagnetUtils();
    private final Map<Integer, Magnet> magnets = new HashMap<>();

    public static MagnetUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void putMagnet(Magnet magnet) {
        magnets.put(magnet.getId(), magnet);
    }

    /**
     * Returns null for an id that was never put.
     */
    public synchronized Magnet findMagnet(int id) {
        return magnets.get(id);
    }
}
