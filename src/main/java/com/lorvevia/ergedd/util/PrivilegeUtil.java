/*
 * Decides whether a privilege entrance is shown, by combining cached user state with per-type
 * tables. A type is shown only on the fixed install version, and only to a new user. The user's
 * first channel must also appear in the type's channel string, the privilege must not yet be held,
 * and neither server nor device time may pass the type's expiry. New-user status is computed once
 * from play counts and then cached in Preferences.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.Device;

import java.util.HashMap;

public class PrivilegeUtil {
    public static final String KEY_PONY = "KEY_PONY";
    public static final String KEY_DEFAULT = "KEY_DEFAULT";

    /**
     * Per-type channel list matched by substring against the user's first channel; an empty value
     * means no channel qualifies.
     */
    private static HashMap<String, String> CHANNEL_MAP = new HashMap<>();
    /**
     * Per-type expiry in seconds, compared against both server and device clocks.
     */
    private static HashMap<String, Long> EXPIRE_MAP = new HashMap<>();

    static {
        CHANNEL_MAP.put(KEY_PONY, "");
        EXPIRE_MAP.put(KEY_PONY, 1504195200L);
    }

    /**
     * Stored status is tri-state: 0 not yet decided, 1 new, -1 not new; only the first call with 0
     * computes and writes it.
     */
    public static boolean isNewUser() {
        int newUser = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getNewUser();
        if (newUser == 0) {
            long videoCount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLocalVideoPlayCount() - 1;
            long audioCount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLocalAudioPlayCount() - 1;
            // Each count has 1 subtracted, so plays of 1 video and 1 audio give 0+0 and mark the
            // user new, while 3 and 1 give 2+0 and mark not new.
            if (videoCount + audioCount == 0) {
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setNewUser(1);
                return true;
            } else {
                Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setNewUser(-1);
                return false;
            }

        } else if (newUser == 1) {
            return true;
        } else if (newUser == -1) {
            return false;
        }
        return false;
    }

    public static boolean isPrivilegeChannel(String type) {
        String newChannel = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getFirstChannel();
        if (TextUtils.isEmpty(newChannel))
            return false;
        String currentChannel = CHANNEL_MAP.get(type);

        if (TextUtils.isEmpty(currentChannel))
            return false;

        // Substring test: the mapped value may list several channels in one string.
        return currentChannel.contains(newChannel);
    }

    /**
     * type must have an EXPIRE_MAP entry, because the Long is unboxed in the comparison.
     */
    public static boolean isExpire(String type) {
        long serverTime = 0;
        // Without a current Device, server time stays 0 and only the device clock can expire the
        // type.
        if (Device.getCurrent() != null)
            serverTime = Device.getCurrent().getServer_time();

        Long specialExprite = EXPIRE_MAP.get(type);

        if (serverTime > specialExprite)
            return true;

        if (System.currentTimeMillis() / 1000 > specialExprite)
            return true;
        return false;
    }

    public static boolean hasPrivilege(String type) {
        return Preferences.getPreferences(BabySongApplicationProxy.getApplication()).hasPrivilege(type);
    }

    public static void setPrivilege(String type, boolean privilege) {
        Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setPrivilege(type, privilege);
    }

    public static boolean isShowEntrance(String type) {
        // The first call records the install version; any later stored value other than this one
        // hides the entrance.
        if (TextUtils.isEmpty(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getInstallVersion())) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setInstallVersion("1.1.4.release");
        } else if (!Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getInstallVersion().equals("1.1.4.release")) {
            return false;
        }
        // Runs before the other checks and may persist the new-user status even when a later check
        // hides the entrance.
        if (!isNewUser())
            return false;
        if (!isPrivilegeChannel(type))
            return false;
        if (hasPrivilege(type))
            return false;

        if (isExpire(type))
            return false;

        return true;
    }
}
