/*
 * Serializable bean of configuration values with plain getters and setters: a list of RuleBean
 * action rules, wechat slogan and URL strings, a daily display count, and several banner timing,
 * limit and account strings. It holds no logic of its own.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.cooperate.RuleBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape. Adding
 * or removing a field changes it and stops older serialized instances from being read back.
 */
public class AppConfig implements Serializable {
    /**
     * Stays null until it is set. Java-serializing this object requires every RuleBean in the list
     * to be serializable as well.
     */
    private List<RuleBean> action_rules;

    public List<RuleBean> getAction_rules() {
        // Returns the stored list itself, so changes made through it by a caller also change this
        // config.
        return action_rules;
    }

    public void setAction_rules(List<RuleBean> action_rules) {
        this.action_rules = action_rules;
    }

    /**
     * This field, along with the other fields that lack a modifier, is package-private, so code in
     * the same package can read or write it directly without the setter.
     */
    String wechat_slogan;

    public String getWechat_slogan() {
        return wechat_slogan;
    }

    public void setWechat_slogan(String wechat_slogan) {
        this.wechat_slogan = wechat_slogan;
    }

    public String getWechat_url() {
        return wechat_url;
    }

    public void setWechat_url(String wechat_url) {
        this.wechat_url = wechat_url;
    }

    String wechat_url;

    public int getGdt_daily_max_display_count() {
        return gdt_daily_max_display_count;
    }

    public void setGdt_daily_max_display_count(int gdt_daily_max_display_count) {
        this.gdt_daily_max_display_count = gdt_daily_max_display_count;
    }

    /**
     * An int with a default of 0 when it is never set, so a caller cannot tell an unset value from
     * an explicit zero.
     */
    int gdt_daily_max_display_count;

    public String getBaidu_banner_click_timespan() {
        return baidu_banner_click_timespan;
    }

    public void setBaidu_banner_click_timespan(String baidu_banner_click_timespan) {
        this.baidu_banner_click_timespan = baidu_banner_click_timespan;
    }

    public String getBaidu_banner_show_limit() {
        return baidu_banner_show_limit;
    }

    public void setBaidu_banner_show_limit(String baidu_banner_show_limit) {
        this.baidu_banner_show_limit = baidu_banner_show_limit;
    }

    public String getBaidu_banner_show_start_seconds() {
        return baidu_banner_show_start_seconds;
    }

    public void setBaidu_banner_show_start_seconds(String baidu_banner_show_start_seconds) {
        this.baidu_banner_show_start_seconds = baidu_banner_show_start_seconds;
    }

    /**
     * These limit and timing values are held as Strings, so callers must parse them and handle
     * null or non-numeric text themselves.
     */
    String baidu_banner_click_timespan;
    String baidu_banner_show_limit;
    String baidu_banner_show_start_seconds;
    /**
     * The fields from here on are private and reachable only through their accessors.
     */
    private String sensitive_show_limit;
    private String splashUseAccount;
    private String bannerUseAccount;
    private String bannerUseAccount1;
    private String nativeUseAccount;
    private String rewardUseAccount;

    public String getSensitive_show_limit() {
        return sensitive_show_limit;
    }

    public void setSensitive_show_limit(String sensitive_show_limit) {
        this.sensitive_show_limit = sensitive_show_limit;
    }

    public String getSplashUseAccount() {
        return splashUseAccount;
    }

    public void setSplashUseAccount(String splashUseAccount) {
        this.splashUseAccount = splashUseAccount;
    }

    public String getBannerUseAccount() {
        return bannerUseAccount;
    }

    public void setBannerUseAccount(String bannerUseAccount) {
        this.bannerUseAccount = bannerUseAccount;
    }

    public String getBannerUseAccount1() {
        return bannerUseAccount1;
    }

    public void setBannerUseAccount1(String bannerUseAccount1) {
        this.bannerUseAccount1 = bannerUseAccount1;
    }

    public String getNativeUseAccount() {
        return nativeUseAccount;
    }

    public void setNativeUseAccount(String nativeUseAccount) {
        this.nativeUseAccount = nativeUseAccount;
    }

    public String getRewardUseAccount() {
        return rewardUseAccount;
    }

    public void setRewardUseAccount(String rewardUseAccount) {
        this.rewardUseAccount = rewardUseAccount;
    }
}
