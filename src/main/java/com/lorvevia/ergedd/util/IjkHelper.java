/*
 * Tries once to load three native libraries and keeps either a loaded or a failed flag, so every
 * later call returns at once.
 */
package com.lorvevia.ergedd.util;

/**
 * Loads ijkplayer's native libraries, once; records whether they could be loaded.
 */
public class IjkHelper {
    public static boolean isSoLoaded;
    private static boolean loadFailed;

    public static void loadIjkSoLibrary() {
        // After one success or one failure no load is tried again in this process.
        if (isSoLoaded || loadFailed) {
            return;
        }
        try {
            // Loaded in this order; a failure at any step leaves isSoLoaded false and sets
            // loadFailed.
            System.loadLibrary("ijkffmpeg");
            System.loadLibrary("ijksdl");
            System.loadLibrary("ijkplayer");
            isSoLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            loadFailed = true;
            Log.e("IjkHelper", e.getMessage());
        }
    }

    public static boolean isLoadFailed() {
        return loadFailed;
    }
}
