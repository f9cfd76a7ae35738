/*
 * Checks the order in which ChannelUtil resolves the channel: the copy kept in memory, then the
 * one saved in default preferences when its saved version matches, then the META-INF/channel entry
 * in the APK, then the default passed by the caller. The cached static field is cleared by
 * reflection before and after each test, and default preferences are wiped before each test, so no
 * result carries over between tests. apkChannel writes a one-entry zip and points the
 * application's sourceDir at it.
 */
package com.lorvevia.ergedd.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvevia.ergedd.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChannelUtilTest extends AppTestSupport {
    private SharedPreferences sp;

    @Before
    public void reset() throws Exception {
        setChannel(null);
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        // commit, not apply, so the preferences are empty before the test goes on.
        sp.edit().clear().commit();
    }

    @After
    public void forget() throws Exception {
        setChannel(null);
    }

    /** Sets the channel ChannelUtil keeps in memory; null drops it. */
    static void setChannel(String channel) throws Exception {
        Field field = ChannelUtil.class.getDeclaredField("mChannel");
        field.setAccessible(true);
        field.set(null, channel);
    }

    /** Packs the APK as channel packaging does, with a META-INF/channel entry. */
    private void apkChannel(String channel) throws Exception {
        File apk = new File(app.getCacheDir(), "channel.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel"));
            zip.write(channel.getBytes(StandardCharsets.UTF_8));
        }
        // Redirects the application's source path to the fake zip, so channel lookup opens that
        // file instead of the real APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void preferencesThenApkThenDefault() throws Exception {
        // With no memory copy, no saved value and no channel entry in the APK, the default
        // argument is returned.
        assertEquals("vivo", ChannelUtil.getChannel(app, "vivo"));
        reset();
        apkChannel("xiaomi");
        assertEquals("xiaomi", ChannelUtil.getChannel());
        assertEquals("xiaomi", sp.getString("channel", null));
        // The version saved with the channel is 8, which matches the current version this run
        // reports.
        assertEquals(8, sp.getInt("channel_version", -1));
        sp.edit().putString("channel", "huawei").commit();
        // With memory cleared, the saved preference wins over the APK entry because its version
        // still matches.
        setChannel(null);
        assertEquals("huawei", ChannelUtil.getChannel());
    }

    @Test
    public void channelSavedByAnotherVersionIsReadAgain() throws Exception {
        apkChannel("xiaomi");
        sp.edit().putString("channel", "huawei").putInt("channel_version", 7).commit();
        // The saved version 7 differs from 8, so the saved huawei is ignored, the APK's xiaomi is
        // read, and the version is rewritten.
        assertEquals("xiaomi", ChannelUtil.getChannel());
        assertEquals(8, sp.getInt("channel_version", -1));
    }
}
