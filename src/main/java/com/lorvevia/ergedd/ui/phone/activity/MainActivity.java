/*
 * Hosts the video home and the profile in one container. Both are added once and switched by show
 * and hide rather than replace, so each keeps its views and state. The tabs array and TAGS share
 * index order, which selectTab relies on to pair a tab view with its page. On creation it also
 * clears the first-entry preference and asks UpgradeUtility about a new version.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.ergedd.util.UpgradeUtility;

/**
 * The main screen: the video home and the profile, switched by a bottom bar of two tabs.
 */
public class MainActivity extends UIBaseActivity {
    /**
     * Index 0 is the video page and index 1 the profile; tabs is built in the same order.
     */
    private static final String[] TAGS = {VideoFragmentV3.TAG, ProfileFragment.TAG};
    private TextView[] tabs;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_video), findViewById(R.id.tab_profile)};
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores both pages, so checking the first tag
        // keeps them from being added twice. commitNow makes them findable before selectTab(0)
        // runs below.
        if (fm.findFragmentByTag(TAGS[0]) == null) {
            fm.beginTransaction()
                    .add(R.id.main_container, new VideoFragmentV3(), TAGS[0])
                    .add(R.id.main_container, new ProfileFragment(), TAGS[1])
                    .commitNow();
        }
        for (int i = 0; i < tabs.length; i++) {
            // A loop-local copy, because the lambda needs an effectively final index.
            int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        selectTab(0);
        Preferences.getPreferences(this).setFirstEnterApp(false);
        UpgradeUtility.requestIsUpdateAPP(this, false, "发现新版本，是否现在更新？");
    }

    /**
     * Shows the page of tab index (0 videos, 1 profile) and hides the other.
     */
    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            // Keeps exactly one tab view in the selected state, matching the page shown.
            tabs[i].setSelected(i == index);
        }
        // Runs at once and is still allowed after state has been saved, at the cost of losing that
        // change if the activity is later restored.
        transaction.commitNowAllowingStateLoss();
    }
}
