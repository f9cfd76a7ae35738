/*
 * Resolves the app's distribution channel once per process and caches it in a static field. Lookup
 * goes from memory to SharedPreferences, then WalleChannelReader, then a caller default. A
 * preferences entry counts only when the version code stored with it matches the installed one.
 * Other helpers expose version info, a Google Play check, a per-channel resource lookup, and raw
 * channel read/write for A/B use.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;

public class ChannelUtil {

    private static final String CHANNEL_KEY = "channel";
    private static final String CHANNEL_VERSION_KEY = "channel_version";

    private static final String API_KEY_YINGTAO = "YOUR_API_KEY";
    private static final String API_SECRET_ERGEDD = "YOUR_API_SECRET";

    public static final String GOOGLE_PLAY = "googleplay";

    /**
     * Process-wide cache; once set, later calls return it whatever default they pass.
     */
    private static String mChannel;

    private static HashMap<String, Integer> UNION_DEBUT = new HashMap();

    public static String getChannel() {
        return getChannel(BabySongApplicationProxy.getApplication());
    }

    public static String getChannel(Context context) {
        return getChannel(context, "normal");
    }

    /**
     * Because the result is cached, the default passed on the first call sticks. For example,
     * after getChannel(ctx) falls through to "normal", a later getChannel(ctx, "x") still returns
     * "normal".
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        mChannel = getChannelBySharedPreferences(context);
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        mChannel = WalleChannelReader.getChannel(context.getApplicationContext(), defaultChannel);
        if (!TextUtils.isEmpty(mChannel)) {
            // Stored with the current version code, so an install with a different version code
            // triggers a fresh read.
            saveChannelBySharedPreferences(context, mChannel);
            return mChannel;
        }
        mChannel = defaultChannel;
        return mChannel;

    }

    private static void saveChannelBySharedPreferences(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CHANNEL_KEY, channel);
        int versionCode = getVersionCode(context);
        editor.putInt(CHANNEL_VERSION_KEY, versionCode);
        editor.apply();
    }

    /**
     * Returns "" whenever the installed version code is unknown, no version was stored, or the two
     * differ. That forces the caller on to the next source.
     */
    private static String getChannelBySharedPreferences(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentVersion = getVersionCode(context);
        if (currentVersion == -1) {
            return "";
        }
        int versionCode = sp.getInt(CHANNEL_VERSION_KEY, -1);
        if (versionCode == -1) {
            return "";
        }
        if (currentVersion != versionCode) {
            return "";
        }
        return sp.getString(CHANNEL_KEY, "");
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 marks an unreadable package; getChannelBySharedPreferences treats it as no cached
        // channel.
        return -1;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isGooglePlay() {
        return GOOGLE_PLAY.equals(getChannel());
    }

    public static int getDebutResource() {
        String channel = getChannel();
        // A channel with no entry in the map yields -1 rather than a resource id.
        Integer res = UNION_DEBUT.get(channel);
        if (res == null)
            return -1;

        return res.intValue();
    }

    /**
     * Writes the channel without a version code, so getChannelBySharedPreferences accepts it only
     * if a matching version was stored earlier.
     */
    public static void saveChannelBySPForAB(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CHANNEL_KEY, channel);
        editor.apply();
    }

    /**
     * Reads the stored key with no version check; null context, a null preferences object, or any
     * exception gives "".
     */
    public static String getChannelBySPForAB(Context context) {
        try {
            if (context == null)
                return "";
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp == null)
                return "";
            return sp.getString(CHANNEL_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAPIKEY() {
        return API_KEY_YINGTAO;
    }

    public static String getAPISECRET() {
        return API_SECRET_ERGEDD;
    }
}
