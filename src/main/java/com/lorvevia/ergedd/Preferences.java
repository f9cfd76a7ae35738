/*
 * Wraps one private SharedPreferences file in typed getters and setters for ad-provider choices,
 * play counters, first-run data, the user and device JSON, flags and the sleep-mode window. Every
 * write goes through apply, so it returns at once and reaches disk in the background. An instance
 * holds only the SharedPreferences handle, so getPreferences can build a new one per call and all
 * of them read the same values.
 */
package com.lorvevia.ergedd;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.cooperate.RuleBean;
import com.lorvevia.ergedd.data.ADPlayReport;
import com.lorvevia.ergedd.statistics.StatisBusiness;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and counters, all in one SharedPreferences file.
 */
public class Preferences {
    /**
     * File name of the store; a different name would open an empty file.
     */
    private static final String NAME = "ergedd_preferences";
    private static final String KEY_AD_PLAY_REPORTS = "ad_play_reports";
    /**
     * Taken from the application context, so a Preferences built from an Activity does not keep
     * that Activity alive.
     */
    private final SharedPreferences sp;

    private Preferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper per call is cheap because Android returns the same SharedPreferences object
     * for the same file name.
     */
    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }

    /**
     * apply changes the in-memory values at once, so a read straight after a write sees the new
     * value.
     */
    private void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    // ad provider per slot
    public String getSplashAdUseAccount() {
        // Reads the string "null" (Constants.AD_USE_ACCOUNT_NULL) when no provider was stored for
        // the slot; the other slots use the same default.
        return sp.getString("splash_ad_use_account", Constants.AD_USE_ACCOUNT_NULL);
    }

    public void setSplashAdUseAccount(String account) {
        putString("splash_ad_use_account", account);
    }

    public String getBannerAdUseAccount() {
        return sp.getString("banner_ad_use_account", Constants.AD_USE_ACCOUNT_NULL);
    }

    public void setBannerAdUseAccount(String account) {
        putString("banner_ad_use_account", account);
    }

    public String getBannerDeputyAdUseAccount() {
        return sp.getString("banner_deputy_ad_use_account", Constants.AD_USE_ACCOUNT_NULL);
    }

    public void setBannerDeputyAdUseAccount(String account) {
        putString("banner_deputy_ad_use_account", account);
    }

    public String getNativeAdUseAccount() {
        return sp.getString("native_ad_use_account", Constants.AD_USE_ACCOUNT_NULL);
    }

    public void setNativeAdUseAccount(String account) {
        putString("native_ad_use_account", account);
    }

    public void setRewardAdUseAccount(String account) {
        putString("reward_ad_use_account", account);
    }

    // ad gating
    public long getLocalVideoPlayCount() {
        return sp.getLong("local_video_play_count", 0);
    }

    public void addLocalVideoPlayCount() {
        // A missing key reads as 0, so the first call stores 1.
        putLong("local_video_play_count", getLocalVideoPlayCount() + 1);
    }

    public long getLocalAudioPlayCount() {
        return sp.getLong("local_audio_play_count", 0);
    }

    public long getRewardAdStartTime() {
        return sp.getLong("reward_ad_start_time", 0);
    }

    public String getErgeInfoFlowShow() {
        // An empty string means the key was never stored.
        return sp.getString("erge_info_flow_show", "");
    }

    /**
     * Appends the report, stamped with the event and the time, to the stored JSON list.
     */
    public void addADPlayReport(ADPlayReport report, StatisBusiness.Event event) {
        // The report is stamped first, so the stored JSON carries the event's enum name and the
        // time in epoch milliseconds.
        report.setEvent(event.name());
        report.setTime(System.currentTimeMillis());
        // The list lives as one JSON array string. A missing key reads as "[]", so the first
        // report yields a one-element array. Each call parses and rewrites the whole string.
        JsonArray reports = JsonParser.parseString(sp.getString(KEY_AD_PLAY_REPORTS, "[]")).getAsJsonArray();
        reports.add(new Gson().toJsonTree(report));
        putString(KEY_AD_PLAY_REPORTS, reports.toString());
    }

    // first run and user lifecycle
    public long getUserFirstTime() {
        // -1 means no first-use time was ever stored.
        return sp.getLong("user_first_time", -1);
    }

    public void setUseFirstTime(long time) {
        putLong("user_first_time", time);
    }

    public boolean getFirstEnterApp() {
        // Defaults to true, so a fresh install counts as a first entry until
        // setFirstEnterApp(false) is called.
        return sp.getBoolean("first_enter_app", true);
    }

    public void setFirstEnterApp(boolean first) {
        putBoolean("first_enter_app", first);
    }

    public int getNewUser() {
        return sp.getInt("new_user", 0);
    }

    public void setNewUser(int newUser) {
        // No int helper exists, so it uses its own editor and apply.
        sp.edit().putInt("new_user", newUser).apply();
    }

    public String getInstallVersion() {
        return sp.getString("install_version", "");
    }

    public void setInstallVersion(String version) {
        putString("install_version", version);
    }

    public String getFirstChannel() {
        // Empty until set; App.onCreate relies on this to write the channel only once.
        return sp.getString("first_channel", "");
    }

    public void setFirstChannel(String channel) {
        putString("first_channel", channel);
    }

    public void saveLatestLoginChannel(String channel) {
        putString("latest_login_channel", channel);
    }

    public String getUser() {
        // The JSON that User.setCurrent saves; empty means nobody is signed in.
        return sp.getString("user", "");
    }

    public void saveUser(String json) {
        putString("user", json);
    }

    // generic key/value
    public boolean getBooleanByKey(String key) {
        // Unknown keys read as false here and as an empty string in getStringByKey.
        return sp.getBoolean(key, false);
    }

    public void setBooleanByKey(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getStringByKey(String key) {
        return sp.getString(key, "");
    }

    public void setStringByKey(String key, String value) {
        putString(key, value);
    }

    public void save(String key, String value) {
        // Does the same as setStringByKey.
        putString(key, value);
    }

    // privileges
    public boolean hasPrivilege(String type) {
        // Each type has its own key: type "vip" is stored under "privilege_vip".
        return sp.getBoolean("privilege_" + type, false);
    }

    public void setPrivilege(String type, boolean privilege) {
        putBoolean("privilege_" + type, privilege);
    }

    // device identity
    public String getDevice() {
        return sp.getString("device", "");
    }

    public void saveDevice(String json) {
        putString("device", json);
    }

    public void saveDeviceUpdateTime(long time) {
        putLong("device_update_time", time);
    }

    public String getUUID() {
        return sp.getString("uuid", "");
    }

    public void saveUUID(String uuid) {
        putString("uuid", uuid);
    }

    // settings and flags
    public void setRefererkey(String key) {
        putString("referer_key", key);
    }

    public boolean isEnableSplashSound() {
        return sp.getBoolean("enable_splash_sound", false);
    }

    public void setEnableIqiyi(boolean enable) {
        putBoolean("enable_iqiyi", enable);
    }

    public boolean isDownloadToSdcard() {
        return sp.getBoolean("download_to_sdcard", false);
    }

    public void setDownloadToSdcard(boolean toSdcard) {
        putBoolean("download_to_sdcard", toSdcard);
    }

    public int getLastSelectCacheTab() {
        return sp.getInt("last_select_cache_tab", 0);
    }

    public void setLastSelectCacheTab(int tab) {
        sp.edit().putInt("last_select_cache_tab", tab).apply();
    }

    public List<RuleBean> getRules() {
        // A missing key parses as an empty list. The anonymous TypeToken subclass gives Gson
        // ArrayList<RuleBean> as the target type.
        return new Gson().fromJson(sp.getString("rules", "[]"), new TypeToken<ArrayList<RuleBean>>() {
        }.getType());
    }

    // sleep mode: on or off, and its window in minutes of the day
    public boolean isSleepMode() {
        return sp.getBoolean("sleep_mode", false);
    }

    public void setSleepMode(boolean sleepMode) {
        putBoolean("sleep_mode", sleepMode);
    }

    public int getSleepModeStart() {
        // The default start is 21 * 60 = 1260 minutes, which is 21:00. The default end of 7 * 60 =
        // 420 is 07:00, so the default window crosses midnight.
        return sp.getInt("sleep_mode_start", 21 * 60);
    }

    public int getSleepModeEnd() {
        return sp.getInt("sleep_mode_end", 7 * 60);
    }

    public void setSleepModeTime(int start, int end) {
        // Both ends go through one editor, so they are applied together and a reader never sees a
        // new start with an old end.
        sp.edit().putInt("sleep_mode_start", start).putInt("sleep_mode_end", end).apply();
    }
}
