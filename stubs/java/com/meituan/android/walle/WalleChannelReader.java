// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle): reads the channel that
// packaging wrote into the installed APK as the zip entry META-INF/channel (UTF-8 text, trimmed).
package com.meituan.android.walle;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class WalleChannelReader {
    private static final String CHANNEL_ENTRY = "META-INF/channel";

    private WalleChannelReader() {
    }

    /** Returns defaultChannel when the APK has no readable, non-empty channel entry. */
    public static String getChannel(Context context, String defaultChannel) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return defaultChannel;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry(CHANNEL_ENTRY);
            if (entry == null) {
                return defaultChannel;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[256];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            String channel = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            return channel.isEmpty() ? defaultChannel : channel;
        } catch (IOException e) {
            return defaultChannel;
        }
    }
}
