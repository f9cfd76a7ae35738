/*
 * Describes the device and app: hardware, OS, app version, API and device keys, and profile data
 * such as gender, birthday, grade and nickname. getDefault fills the hardware and app fields from
 * DeviceUtils and ChannelUtil. getCurrent returns an in-memory instance, lazily loaded from JSON
 * in Preferences and falling back to getDefault. setCurrent replaces that instance and, when it is
 * non-null, saves it as JSON together with the save time. The shared static field is not
 * synchronized.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.JSONUtil;

import java.io.Serializable;

public class Device implements Serializable {

    /**
     * Gender codes start at 1, so the int default of 0 is not a defined gender; the field is
     * therefore initialised to GENDER_UNKNOWN.
     */
    public static final int GENDER_UNKNOWN = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_MALE = 3;
    String cpu_arch;
    String api_key;
    String device_key;
    String getui_client_id;
    String model;
    String osc;
    String osv;
    String version;
    long birthday;
    int gender = GENDER_UNKNOWN;
    String brand;

    public String getCpu_arch() {
        return cpu_arch;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getDevice_key() {
        return device_key;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public String getGetui_client_id() {
        return getui_client_id;
    }

    public void setGetui_client_id(String getui_client_id) {
        this.getui_client_id = getui_client_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsc() {
        return osc;
    }

    public void setOsc(String osc) {
        this.osc = osc;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public ABTest[] getGrayscale() {
        return grayscale;
    }

    public void setGrayscale(ABTest[] grayscale) {
        this.grayscale = grayscale;
    }

    /**
     * An array of ABTest entries that stays null unless it is set or deserialized.
     */
    ABTest[] grayscale;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    int grade;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    String ip;

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    String nickname;
    long server_time;

    /**
     * Leaves birthday, grade and server_time at 0, gender at GENDER_UNKNOWN, and getui_client_id,
     * grayscale, ip and nickname at null.
     */
    public static Device getDefault() {
        Device device = new Device();
        device.setBrand(DeviceUtils.getBrand());
        device.setCpu_arch(DeviceUtils.getCPUArch());
        device.setApi_key(ChannelUtil.getAPIKEY());
        device.setDevice_key(DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication()));
        device.setModel(DeviceUtils.getModel());
        device.setOsc("Android");
        device.setOsv(DeviceUtils.getOSVersion());
        device.setVersion(getAppVersion());
        return device;
    }

    public static String getAppVersion() {
        // Same suffix stripping as the network adapter, giving "1.1.4".
        return "1.1.4.release".replace(".debug", "").replace(".release", "");
    }

    /**
     * In-memory cache shared by getCurrent and setCurrent; once non-null, stored preferences are
     * not read again.
     */
    private static Device current;

    public static Device getCurrent() {
        if (current == null) {
            // A parse failure is only printed. The method then falls through to the default, which
            // is kept in memory but not written to Preferences.
            try {
                String json = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getDevice();
                if (!TextUtils.isEmpty(json)) {
                    current = JSONUtil.toObject(json, Device.class);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (current == null) {
            current = getDefault();
        }
        return current;
    }

    /**
     * Passing null clears only the memory copy and leaves the stored JSON in place, so the next
     * getCurrent reloads the last saved device.
     */
    public static void setCurrent(Device device) {
        current = device;
        if (current != null) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveDevice(JSONUtil.toJSON(current));
            // The timestamp is in milliseconds and is written right after the JSON.
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveDeviceUpdateTime(System.currentTimeMillis());
        }
    }

}
