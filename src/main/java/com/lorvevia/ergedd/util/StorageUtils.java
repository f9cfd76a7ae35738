package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Environment;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;

import java.io.File;
import java.util.Locale;

/**
 * Where downloads live and how much room there is.
 */
public class StorageUtils {
    private static final String DOWNLOAD_DIR = "video-cache";

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File getDir(Context context, String dirName, boolean external) {
        File root = external ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(root, dirName);
    }

    /**
     * Free bytes where dirName lives, on the SD card or in internal storage.
     */
    public static long getSDAvailableSize(Context context, String dirName, boolean external) {
        File dir = getDir(context, dirName, external);
        dir.mkdirs();
        return dir.getUsableSpace();
    }

    public static long getSDAvailableSize(Context context, String dirName) {
        return getSDAvailableSize(context, dirName, hasSdcard());
    }

    /**
     * The download folder: on the SD card when that was chosen at first run and it is there.
     */
    public static File getDownloadDir() {
        Context context = BabySongApplicationProxy.getApplication();
        boolean external = Preferences.getPreferences(context).isDownloadToSdcard() && hasSdcard();
        File dir = getDir(context, DOWNLOAD_DIR, external);
        dir.mkdirs();
        return dir;
    }

    /**
     * Makes sure the download folder exists and drops the records of downloads whose file is gone.
     */
    public static void checkSDDownloadFile(Context context) {
        getDownloadDir();
        LocalDatabaseHelper.getHelper().removeMissingFiles();
    }

    /**
     * The bytes of what is downloaded, in both possible folders.
     */
    public static long getTotalCacheSize() {
        Context context = BabySongApplicationProxy.getApplication();
        return sizeOf(getDir(context, DOWNLOAD_DIR, false)) + (hasSdcard() ? sizeOf(getDir(context, DOWNLOAD_DIR, true)) : 0);
    }

    private static long sizeOf(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? sizeOf(file) : file.length();
            }
        }
        return size;
    }

    public static long getAvailableSize() {
        return getDownloadDir().getUsableSpace();
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
