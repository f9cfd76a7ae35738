package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;

import java.util.Calendar;
import java.util.UUID;

public class Utility {
    /**
     * The package the app is published as.
     */
    private static final String PUBLISHED_PACKAGE = "com.csdigit.parentschild.video";

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(int dp) {
        return dp2px(App.getContext(), dp);
    }

    public static boolean isWifiOk(Context context) {
        return Network.isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isCellOk(Context context) {
        return Network.isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isNetWorkError(Context context) {
        return !Network.isConnected(context);
    }

    /**
     * Opens url with whatever handles it; does nothing for an empty url or when nothing does.
     */
    public static void parseTargetUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Utility", e.getMessage());
        }
    }

    public static boolean isSleepMode(Context context) {
        return Preferences.getPreferences(context).isSleepMode();
    }

    /**
     * Whether now lies in the sleep window; a window whose end is before its start runs over
     * midnight.
     */
    public static boolean isSleepModeCheckNeeded(Context context) {
        Preferences preferences = Preferences.getPreferences(context);
        int start = preferences.getSleepModeStart();
        int end = preferences.getSleepModeEnd();
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return start <= end ? minute >= start && minute < end : minute >= start || minute < end;
    }

    /**
     * True when the app runs under a package it was not published as.
     */
    public static boolean isReplublish(Context context) {
        return !PUBLISHED_PACKAGE.equals(context.getPackageName());
    }

    /**
     * 1 asks the server to leave out copyright-sensitive content, as on Google Play.
     */
    public static long getSensitiveStatus() {
        return ChannelUtil.isGooglePlay() ? 1 : 0;
    }

    public static void disableFor1Second(View view) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), 1000);
    }

    /**
     * Downloads the APK with the system's download manager, which offers to install it when done.
     */
    public static void downloadAndInstallApk(Activity activity, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(TextUtils.isEmpty(title) ? DeviceUtils.getAppName(activity) : title)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "upgrade.apk");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * One id per install, made on first use and kept.
     */
    public static String getUUID() {
        Preferences preferences = Preferences.getPreferences(BabySongApplicationProxy.getApplication());
        String uuid = preferences.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.saveUUID(uuid);
        }
        return uuid;
    }
}
