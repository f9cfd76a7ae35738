/*
 * Reads device and app facts from the platform: the app's label, a device id, brand, model, OS
 * release string and primary ABI. All of these are static lookups with no state of their own.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The system's Android id, or the install's own id when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or null Android id falls back to the per-install UUID, which is made and stored
        // when missing, so the result is never empty.
        return TextUtils.isEmpty(id) ? Utility.getUUID() : id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getCPUArch() {
        // The first entry is the most preferred ABI; an empty list yields an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
