/*
 * Checks runtime permissions through ContextCompat and collects those not granted, keeping their
 * order.
 */
package com.lorvevia.ergedd.util.permission.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * The permissions of perms not granted, or null when all are.
     */
    public static String[] getDeniedPermissions(Context context, String[] perms) {
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            if (!hasPermission(context, perm)) {
                denied.add(perm);
            }
        }
        // Null, not an empty array, means nothing is denied, and that includes an empty perms;
        // callers must test for null rather than length.
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts as held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
