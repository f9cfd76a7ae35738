/*
 * Drives one Robolectric run of the app from its launcher, through the splash dialogs, to the main
 * screen, and prints what each screen shows instead of asserting it. main runs the nested Walk
 * test through JUnitCore and turns the result into the exit code. Walk inherits from
 * AppTestSupport, so the content server is started and domain-mapped before walk and stopped after
 * it. printDialog reads whichever dialog was shown last, so each call has to follow the step that
 * opens that dialog.
 */
package com.lorvevia.ergedd;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric against the stub content server, as a first-time user would,
 * and prints what each screen shows: `mvn -q test-compile exec:java` (see README).
 */
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore applies the Robolectric runner and the inherited @Before and @After to the
        // nested class; a plain call to walk would skip them.
        Result result = JUnitCore.runClasses(Walk.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        // Exits with 0 only when every test passed, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "zh-rCN")
    public static class Walk extends AppTestSupport {

        @Test
        public void walk() throws Exception {
            System.out.println("content server: " + server.baseUrl());
            Activity splash = startLauncher();
            System.out.println("== " + splash.getClass().getSimpleName());
            printDialog();
            grantStorage();
            // Storage is granted first, then the dialog just printed is confirmed; the splash's
            // first request to the content server is awaited next.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            waitFor(() -> !server.requests().isEmpty());
            System.out.println("skip shows: " + ((TextView) splash.findViewById(R.id.rlayout_jump_splash_text)).getText() + " 跳过");
            // Advances the looper clock by 5 s so the splash's timed steps fall due; a second
            // dialog is then printed and confirmed.
            idleFor(5000);
            printDialog();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // Throws unless MainActivity was the splash's next started activity, then builds it
            // from that same intent.
            MainActivity main = AppTestSupport.startNext(splash, MainActivity.class);
            System.out.println("== MainActivity");
            Fragment video = main.getSupportFragmentManager().findFragmentByTag(VideoFragmentV3.TAG);
            SmartTabLayout tabs = video.getView().findViewById(com.csdigit.parentschild.video.R.id.smart_top_bar);
            // The tab bar's parent turns visible only once the tabs are built, so counting any
            // earlier would read an empty strip.
            waitFor(() -> ((View) tabs.getParent()).getVisibility() == View.VISIBLE);
            StringBuilder line = new StringBuilder("tabs:");
            // The count comes from the strip that holds the tab views, which is the parent of tab
            // 0.
            int count = ((ViewGroup) tabs.getTabAt(0).getParent()).getChildCount();
            for (int i = 0; i < count; i++) {
                line.append(' ').append(((TextView) tabs.getTabAt(i)).getText());
            }
            System.out.println(line);
            printDialog();
            RecyclerView list = collectionList(main);
            waitFor(() -> list.getChildCount() > 0);
            System.out.println("精选:");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView name = row.findViewById(R.id.tv_name);
                TextView download = row.findViewById(R.id.tv_download);
                // Rows without a tv_name view are skipped.
                if (name != null) {
                    System.out.println("  " + name.getText() + "  [" + download.getText() + "]");
                }
            }
        }

        private static void printDialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Assumes the latest dialog has title, message and ok views; if one is missing, this
            // line throws.
            System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.tv_title)).getText()
                    + " | " + ((TextView) dialog.findViewById(R.id.tv_message)).getText()
                    + " | [" + ((TextView) dialog.findViewById(R.id.tv_ok)).getText() + "]");
        }
    }
}
