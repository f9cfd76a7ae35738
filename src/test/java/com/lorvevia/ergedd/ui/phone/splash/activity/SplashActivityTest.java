/*
 * Checks the splash screen's start-up flow: the storage permission dialog, the configuration and
 * referer fetched on first run, the one-time user agreement, the skip button, and the sleep-mode
 * detour. Each test sets preferences or the fake server's JSON before launching, then inspects
 * dialogs, started intents and stored preferences. The agreement flag key_user_agreement decides
 * whether the agreement dialog appears, so tests that are not about the agreement set it
 * beforehand. title reads a dialog's title view, and requested checks whether any request path
 * seen by the fake server contains a given fragment.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.view.UserAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SplashActivityTest extends AppTestSupport {

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    private boolean requested(String path) {
        // A substring match on the path, so one fragment such as "mass_items" matches however the
        // query is built.
        return server.requests().stream().anyMatch(r -> r.path().contains(path));
    }

    @Test
    public void launcherFirstRunAsksPermissionRunsStartUpWorkAndAgreementOnceThenReachesMain() throws Exception {
        Activity splash = startLauncher();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", title(tips));
        // Storage is granted before tapping OK, so the permission request that follows the tap
        // succeeds.
        grantStorage();
        tips.findViewById(R.id.tv_ok).performClick();

        Preferences preferences = Preferences.getPreferences(app);
        SharedPreferences raw = app.getSharedPreferences("ergedd_preferences", Context.MODE_PRIVATE);
        // The three values are written by separate asynchronous steps, so the test waits until all
        // of them are present before asserting.
        waitFor(() -> "gdt".equals(preferences.getSplashAdUseAccount())
                && !preferences.getStringByKey("key_first_page_collection_video").isEmpty()
                && raw.contains("referer_key"));
        assertEquals("erge-referer-5c1d", raw.getString("referer_key", null));
        assertEquals("baidu", preferences.getBannerAdUseAccount());
        assertTrue(preferences.getStringByKey("key_first_page_collection_video").contains("小星星眨眼睛"));
        // -1 is the value the first-use time reads as before it is set, so any other value shows
        // it was recorded during this run.
        assertNotEquals(-1, preferences.getUserFirstTime());
        assertTrue(raw.contains("download_to_sdcard"));

        // The agreement dialog appears only after the splash delay, which this 5000 ms idle
        // covers.
        idleFor(5000);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("用户协议", title(agreement));
        agreement.findViewById(R.id.tv_ok).performClick();
        startNext(splash, MainActivity.class);
        assertTrue(preferences.getBooleanByKey("key_user_agreement"));

        // A second launch shows that the stored agreement flag suppresses the dialog.
        Activity second = startLauncher();
        idleFor(5000);
        startNext(second, MainActivity.class);
        // Counts every dialog shown during the test, so exactly 1 means the agreement was shown on
        // the first launch only.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserAgreementDialog).count());
    }

    @Test
    public void permissionGrantedInItsDialogLeavesNoCountdownBehindOncePaused() throws Exception {
        // Marking the agreement as accepted keeps its dialog out of the way, so only the countdown
        // is exercised.
        Preferences.getPreferences(app).setBooleanByKey("key_user_agreement", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Dialog tips = ShadowDialog.getLatestDialog();
        controller.pause(); // the system's permission request covers the splash
        grantStorage();
        tips.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> Preferences.getPreferences(app).getUserFirstTime() != -1);
        controller.resume();
        startNext(splash, MainActivity.class);
        controller.pause(); // the main screen covers the splash
        // After 5 s with the splash paused, a leftover timer would have had time to fire; the
        // field still reading false shows none did.
        idleFor(5000);
        assertFalse(splash.canJumpImmediately);
    }

    @Test
    public void skipWorksAtOnceAndRefusingTheAgreementLeaves() throws Exception {
        // Granting storage first means no permission dialog opens, so the skip button can be
        // tapped right away.
        grantStorage();
        Activity splash = startLauncher();
        View skip = splash.findViewById(R.id.rlayout_jump_splash);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("用户协议", title(agreement));
        agreement.findViewById(R.id.tv_cancel).performClick();
        // Refusing the agreement finishes the splash, starts nothing and leaves the flag false.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Preferences.getPreferences(app).getBooleanByKey("key_user_agreement"));
    }

    @Test
    public void sleepModeInsideItsWindowOpensTheRestScreenInstead() throws Exception {
        Preferences.getPreferences(app).setSleepMode(true);
        // The window runs from minute 0 to minute 1440, which covers the whole day, so the current
        // time always falls inside it.
        Preferences.getPreferences(app).setSleepModeTime(0, 24 * 60);
        grantStorage();
        Activity splash = startLauncher();
        Intent rest = shadowOf(splash).getNextStartedActivity();
        assertEquals(RestActivity.class.getName(), rest.getComponent().getClassName());
        // Mode 2 is what the splash passes for sleep mode; 0 is only the default used when the
        // extra is missing.
        assertEquals(2, rest.getIntExtra(RestActivity.EXTRA_MODE, 0));
        idleFor(100);
        // Neither the referer nor the configuration is requested, which shows the start-up work is
        // skipped when the rest screen opens instead.
        assertFalse(requested("referer_key"));
        assertFalse(requested("mass_items"));
    }

    @Test
    public void emptyProviderIsStoredAsNull() throws Exception {
        // Edits the fake server's first mass_items entry, so the splash reads an empty splash
        // provider while the banner provider stays as served.
        JsonObject config = server.content().getAsJsonObject("app_configs").getAsJsonArray("mass_items").get(0).getAsJsonObject();
        config.addProperty("splashUseAccount", "");
        Preferences.getPreferences(app).setSplashAdUseAccount(Constants.AD_USE_ACCOUNT_BAIDU);
        grantStorage();
        startLauncher();
        // The banner value arriving shows the configuration was applied; the splash value is then
        // AD_USE_ACCOUNT_NULL, not the baidu stored before launch.
        waitFor(() -> "baidu".equals(Preferences.getPreferences(app).getBannerAdUseAccount()));
        assertEquals(Constants.AD_USE_ACCOUNT_NULL, Preferences.getPreferences(app).getSplashAdUseAccount());
    }
}
