/*
 * Caches the signed-in user in a static field backed by the user JSON in Preferences. getCurrent
 * loads it on first use, setCurrent updates both the field and the stored JSON, and logout clears
 * both.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.util.JSONUtil;

/**
 * The signed-in user, kept in Preferences; null when nobody is signed in.
 */
public class User {
    int id;
    String name;
    String is_vip;

    private static User current;

    public int getId() {
        return id;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public static User getCurrent() {
        if (current == null) {
            String json = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getUser();
            // An empty stored string leaves current null, so the next call reads Preferences
            // again.
            if (!TextUtils.isEmpty(json)) {
                current = JSONUtil.toObject(json, User.class);
            }
        }
        return current;
    }

    public static void setCurrent(User user) {
        current = user;
        // A null user is stored as an empty string, which getCurrent reads as signed out.
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveUser(user == null ? "" : JSONUtil.toJSON(user));
    }

    public static void logout() {
        setCurrent(null);
    }
}
