package com.lorvevia.ergedd;

import android.app.Application;

public class BabySongApplicationProxy {

    public static Application getApplication() {
        return App.getInstance();
    }

    /**
     * True when the app runs in English, where the update check does not apply.
     */
    public static boolean isEnglish() {
        return "en".equals(getApplication().getResources().getConfiguration().locale.getLanguage());
    }
}
