/*
 * Stores the static instance as early as the framework allows. On creation it initialises the TT
 * ad manager with BaasConstants.TT_APP_ID and records the install channel. The static getters
 * return null until attachBaseContext has run.
 */
package com.lorvevia.ergedd;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brironix.ergedd.data.constant.BaasConstants;
import com.lorvevia.ergedd.config.TTAdManagerHolder;
import com.lorvevia.ergedd.util.ChannelUtil;

/**
 * The application: kept in a static field before anything else runs, so App.getContext() and
 * BabySongApplicationProxy.getApplication() are usable from static initialisers.
 */
public class App extends Application {

    private static App instance;

    public static Context getContext() {
        return instance;
    }

    static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so code that runs between the two already finds
        // the instance.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TTAdManagerHolder.init(this, BaasConstants.TT_APP_ID);
        Preferences preferences = Preferences.getPreferences(this);
        // Only the first start stores a channel; later starts find a value and keep it.
        if (TextUtils.isEmpty(preferences.getFirstChannel())) {
            preferences.setFirstChannel(ChannelUtil.getChannel(this));
        }
    }
}
