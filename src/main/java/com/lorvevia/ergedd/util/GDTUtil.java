/*
 * Keeps a per-day counter in Preferences under "gdt_show_" plus today's date, and adds one on each
 * show call, so each day starts from its own key.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;

/**
 * Counts the GDT banners shown each day.
 */
public class GDTUtil {

    public static void show() {
        String key = "gdt_show_" + TimeUtils.format(System.currentTimeMillis(), TimeUtils.FORMAT_yyyyMMdd_4);
        Preferences preferences = Preferences.getPreferences(BabySongApplicationProxy.getApplication());
        String count = preferences.getStringByKey(key);
        // A missing or blank value counts as zero, so the first call stores "1"; a stored "4"
        // becomes "5".
        preferences.setStringByKey(key, String.valueOf(StringUtils.isEmpty(count) ? 1 : Integer.parseInt(count) + 1));
    }
}
