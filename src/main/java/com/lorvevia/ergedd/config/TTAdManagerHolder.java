/*
 * Initializes the ad SDK once and gives access to its manager. init sends the configuration to
 * TTAdSdk.init and sets a static flag, and get throws until that flag is set, so init must run
 * before any call to get.
 */
package com.lorvevia.ergedd.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvevia.ergedd.util.DeviceUtils;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerHolder {

    /**
     * Set only after TTAdSdk.init returns normally, so if that call throws the flag stays false
     * and a later init tries again.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            //在使用前TTAdSdk必须进行初始化，否则无法正常使用TTAdSdk的功能
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    //初始化SDK
    public static void init(Context context, String appId) {
        doInit(context, appId);
    }

    //穿山甲广告sdk的初始化操作，只执行一次
    private static void doInit(Context context, String appId) {
        // Calls after the first successful one do nothing, including any different appId passed to
        // them.
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(final Context context, String appId) {
        // The app name is read from the context each time a config is built, which happens only on
        // the first successful init.
        String appName = DeviceUtils.getAppName(context);
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(appName)
                .titleBarTheme(1)
                //可以用于开关是否允许sdk展示的通知栏提示
                .allowShowNotify(true)
                //可以用于设置是否在锁屏场景允许SDK的落地页+视频广告的播放页展示在锁屏的前面
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 5)
                // 关闭多进程
                .supportMultiProcess(false)
                .build();
    }

}
