/*
 * Exercises the update check started at launch by MainActivity and by tapping the first view in
 * SettingActivity. The tests edit the fake server's upgrade JSON to cover a newer version, a newer
 * version without a download URL, and a version that is already current. They also check that a
 * Google Play channel or an English locale sends no request. The settings activity is built once
 * per test and reused for each tap, and waitForDialog waits for the latest shown dialog.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpgradeUtilityTest extends AppTestSupport {
    private Activity settings;

    /** Taps SettingActivity's "检查更新". */
    private void checkUpdate() {
        if (settings == null) {
            // Built on the first tap only, so several taps in one test go to the same activity and
            // its started intents.
            settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        }
        ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void mainActivityOffersTheNewerVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = waitForDialog();
        assertEquals("发现新版本", text(dialog, R.id.tv_title));
        assertEquals("发现新版本，是否现在更新？", text(dialog, R.id.tv_message));
        assertEquals("立即更新", text(dialog, R.id.tv_ok));
    }

    @Test
    public void newerVersionWithoutUrlOffersTheMarket() {
        // An empty url makes the dialog send the user to the app market instead of a direct
        // download.
        server.content().getAsJsonObject("upgrade").addProperty("url", "");
        checkUpdate();
        Dialog dialog = waitForDialog();
        assertEquals("更新提示", text(dialog, R.id.tv_title));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("market://details?id=com.csdigit.parentschild.video",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void currentVersionIsConfirmedWhenAsked() {
        // Version 8 is taken as the current version, so only the "already latest" toast is shown.
        server.content().getAsJsonObject("upgrade").addProperty("version", 8);
        checkUpdate();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.text_hint);
        assertEquals("已经是最新版了", hint.getText().toString());
        // A null latest dialog shows the current-version case opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void googlePlayAndEnglishAskNothing() throws Exception {
        // The channel is set directly in ChannelUtil's memory field and cleared again before the
        // locale is changed, so each tap tests one condition.
        ChannelUtilTest.setChannel(ChannelUtil.GOOGLE_PLAY);
        checkUpdate();
        ChannelUtilTest.setChannel(null);
        RuntimeEnvironment.setQualifiers("en");
        checkUpdate();
        RuntimeEnvironment.setQualifiers("zh-rCN");
        checkUpdate();
        waitForDialog();
        // Only the last tap, with neither Google Play nor English, reaches the server, and its
        // dialog confirms the request finished.
        assertEquals(1, server.requests().size());
    }
}
