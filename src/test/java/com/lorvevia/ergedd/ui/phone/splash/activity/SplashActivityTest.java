package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.app.Activity;
import android.view.View;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SplashActivityTest extends AppTestSupport {

    @Test
    public void launcherStartReachesMainActivity() throws Exception {
        grantStorage();
        Activity splash = startLauncher();
        assertEquals(SplashActivity.class, splash.getClass());
        idleFor(5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        MainActivity main = startNext(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_container).getVisibility());
        assertTrue(Preferences.getPreferences(main).getBooleanByKey("key_user_agreement"));
    }
}
