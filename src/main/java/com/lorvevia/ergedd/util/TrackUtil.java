package com.lorvevia.ergedd.util;

/**
 * Analytics events, written to the log under the tag "TrackUtil".
 */
public class TrackUtil {
    private static final String TAG = "TrackUtil";

    public static void trackEvent(String pv, String action) {
        Log.i(TAG, pv + " " + action);
    }

    public static void trackEvent(String pv, String action, String label, long value) {
        Log.i(TAG, pv + " " + action + " " + label + " " + value);
    }
}
