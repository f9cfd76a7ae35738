/*
 * Places and removes the banner and small image ads on the video player screen for non-VIP users
 * once the local play count and a twenty-minute window allow it. addADs first asks the server for
 * custom promotions and, by a random draw against the chosen promotion's proportion, either shows
 * that promotion with two small native banners or hands off to one of three third-party banner
 * SDKs picked from stored preferences. Each third-party main banner that shows then requests a
 * secondary banner from the provider stored for that slot, and failed main and small-banner
 * requests are retried after about ten seconds through per-slot CountDownTimers and fail counters.
 * A separate pre-roll path fetches one native ad with a 3.1-second timeout and keeps the chosen
 * response for later impression and click reporting. All of this state lives in one shared
 * instance, and destroyCurrent cancels pending work, destroys SDK objects and resets the counters.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.LoadAdInterface;
import com.lorvevia.ergedd.base.PreAdInterface;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.config.TTAdManagerHolder;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.util.ViewUtils;
import com.brironix.ergedd.util.ad.AdAnimationHelper;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ADUtil {
    public static final int AD_TYPE_BAIDU = 0;
    public static final int AD_TYPE_TT = 1;
    public static final int AD_TYPE_QQ = 2;

    /**
     * Twenty minutes in milliseconds: 1000 * 60 * 20 = 1,200,000. isReachLimit needs strictly more
     * time than this since the reward-ad start time.
     */
    public static final long TWENTY_MINS = 1000 * 60 * 20;
    /**
     * Local play count that must be exceeded, not just reached: 10 plays gives no ads, 11 allows
     * them.
     */
    private static final int AD_SHOW_COUNT = 10;

    /**
     * Main Baidu banner view, replaced on every addBaiduAd call and destroyed before a retry and
     * in destroyCurrent.
     */
    private AdView adView;
    /**
     * Deputy Baidu banner view, recreated on each addBaiduDeputyAd call and destroyed and cleared
     * in destroyCurrent.
     */
    private AdView adDeputyView;
    private AdView bannerAdView;
    /**
     * Small-banner native request; both small banners assign it in turn, so it refers to whichever
     * request was made last.
     */
    private BaiduNative baidu;
    /**
     * Container that last rendered the main express banner, kept so destroyCurrent can empty it.
     */
    private RelativeLayout csjView;

    /**
     * Current GDT banner; created inside the posted runnable, removed and destroyed before each
     * retry, and destroyed on close and in destroyCurrent.
     */
    private UnifiedBannerView gdtUnifiedBannerView;
    /**
     * Feed ad references that are set to null before each native feed request and in
     * destroyCurrent.
     */
    private TTFeedAd ttFeedAd01;
    private TTFeedAd ttFeedAd02;
    private TTAdNative mTTAdNative;
    /**
     * The delayed GDT request, kept so destroyCurrent can remove it from the handler before it
     * runs.
     */
    private Runnable currentRunnable;
    /**
     * Main-looper handler, so the posted GDT request runs on the UI thread where it adds views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private static ADUtil instance;
    private ImageView adClose;
    private ImageView custom_ad_close;
    private ImageView ad2Close;
    /**
     * Pre-roll request; null means no request is live, and its callbacks use that to drop results
     * that arrive after a timeout or teardown.
     */
    private BaiduNative preBaidu = null;

    /**
     * Response picked by the last pre-roll load, read later by setNativeRecord and
     * setNativeAdClick.
     */
    private NativeResponse nativeResponse;
    /**
     * Pre-roll timeout timer; null when no timeout is pending.
     */
    private CountDownTimer mTimer;
    private CountDownTimer ad1Timer;
    private CountDownTimer ad2Timer;

    /**
     * Retry counters, one per slot; each allows three retries and is reset only in destroyCurrent,
     * so failures add up across loads until then.
     */
    private int ad1FailCount = 0;
    private int ad2FailCount = 0;

    private CountDownTimer gdtTimer;//广点通
    private int gdtFailCount = 0;

    //穿山甲相关
    private CountDownTimer csjTimer;//穿山甲
    private int csjFailCount = 0;
    private CountDownTimer csjNativeTimer;//穿山甲native
    private int csjNativeFailCount = 0;
    /**
     * Main and deputy express ads, kept so destroyCurrent can destroy the latest of each.
     */
    private TTNativeExpressAd mTTAd;
    private TTNativeExpressAd mTTAdDeputy;//副banner广告

    /**
     * Called with a null view when the GDT banner is closed.
     */
    private View.OnClickListener adCloseClickListener;//广告关闭的点击事件



    /**
     * Event category passed to TrackUtil for player ad events in this class; the pre-roll path
     * uses its own category string.
     */
    private static final String pv = "video.player";

    public static final boolean SHOW_VIDEO_SMALL_BANNER = true;

    private String adSid = "";
    private String adBannerId = "";
    private String ad2Sid = "";
    private String ad2BannerId = "";


    private ADUtil() {

    }

    /**
     * Created on first call and then reused, so every caller shares the fields, timers and
     * counters of this one object.
     */
    public static ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }

    public static boolean isVip() {
        User user = User.getCurrent();
        // Only the string "1" counts as VIP; a missing user is treated as "0", and a null flag
        // also gives false because equals is called on the literal.
        return "1".equals(user != null ? user.getIs_vip() : "0");
    }

    //适用于所有广告
    public static boolean isReachLimit() {
        // Both conditions must hold. Example: 11 local plays and a start time 25 minutes ago give
        // 11 > 10 and 1,500,000 > 1,200,000, so true; 11 plays at 15 minutes, or 10 plays at any
        // time, give false.
        long localVideoPlayCount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getLocalVideoPlayCount();
        long adStartTime = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRewardAdStartTime();
        long currentTime = System.currentTimeMillis();
        boolean isPastTwentyMins = (currentTime - adStartTime) > TWENTY_MINS;
        return localVideoPlayCount > AD_SHOW_COUNT && isPastTwentyMins;
    }

    /**
     * The stored listener gets a null view when the GDT banner closes, so it must not rely on its
     * view argument.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        adCloseClickListener = listener;
    }

    /**
     * Close button for the main banner; it may stay null, as every show and hide helper checks it
     * first.
     */
    public void setAdClose(ImageView adClose) {
        this.adClose = adClose;
    }

    /**
     * Close button for the custom promotion image, shown on the custom path and hidden by
     * hideAdView and destroyCurrent.
     */
    public void setCustom_ad_close(ImageView custom_ad_close) {
        this.custom_ad_close = custom_ad_close;
    }

    /**
     * Close button for the small banners; play4Close animates it when feed ads show without a main
     * banner.
     */
    public void setAd2Close(ImageView ad2Close) {
        this.ad2Close = ad2Close;
    }

    /**
     * Schedules the GDT main banner one second later on the main looper; the banner view is built
     * inside the runnable, so destroyCurrent can still cancel the request by removing
     * currentRunnable before it runs.
     */
    private void addGDTAd(Activity mActivity, RelativeLayout adContainer, FrameLayout adDeputyContainer, ImageView ad2Container, ImageView ad3Container) {
        currentRunnable = new Runnable() {
            @Override
            public void run() {
                // The VIP and play-limit checks are repeated when the runnable runs, since either
                // may change during the one-second delay.
                if (!isVip() && isReachLimit()) {
                    // 创建UnifiedBannerADListener广告监听器
                    UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            Log.d("ad---->", "gdt失败");
                            // A failure hides the main, deputy and both small views but passes
                            // null for the custom image, leaving that view as it is.
                            hideAdView(adContainer, adDeputyContainer, ad2Container, ad3Container, null);

                            TrackUtil.trackEvent(pv, "gdt.ad.fail");//广点通失败次数统计

                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);
                            // Retries while the count is 0, 1 or 2, so three retries at most; the
                            // count grows after the timer is scheduled, and the retry starts about
                            // 10.1 s later plus the one-second post delay.
                            if (gdtFailCount < 3) {
                                startGdtFailedTimer(new LoadAdInterface() {
                                    @Override
                                    public void load() {
                                        // The previous banner view is removed, destroyed and dropped
                                        // before a new one is created and added to the same container.
                                        if (gdtUnifiedBannerView != null) {
                                            try {
                                                adContainer.removeView(gdtUnifiedBannerView);
                                                gdtUnifiedBannerView.destroy();
                                                gdtUnifiedBannerView = null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        addGDTAd(mActivity, adContainer, adDeputyContainer, ad2Container, ad3Container);
                                    }
                                });
                                gdtFailCount++;
                            }
                        }

                        @Override
                        public void onADReceive() {
                            Log.d("ad---->", "gdt成功");
                            TrackUtil.trackEvent(pv, "gdt.ad.show");//广点通成功次数统计


                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);

                            // GDTUtil.show() runs before the container becomes visible; the deputy
                            // banner is requested only after this main banner has arrived.
                            GDTUtil.show();
                            adContainer.setVisibility(View.VISIBLE);
                            addBannerDeputyAd(mActivity, adDeputyContainer);
                        }

                        @Override
                        public void onADExposure() {
                        }

                        @Override
                        public void onADClosed() {
                            // Closing empties and hides the container and destroys the banner
                            // view, then notifies adCloseClickListener with a null view.
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
                            if (gdtUnifiedBannerView != null) {
                                try {
                                    gdtUnifiedBannerView.destroy();
                                    gdtUnifiedBannerView = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (adCloseClickListener != null) {
                                adCloseClickListener.onClick(null);
                            }
                        }

                        @Override
                        public void onADClicked() {
                            TrackUtil.trackEvent(pv, "gdt.ad.click");//广点通点击次数统计

                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                        }

                        @Override
                        public void onADLeftApplication() {
                        }

                        @Override
                        public void onADOpenOverlay() {
                        }

                        @Override
                        public void onADCloseOverlay() {
                        }
                    };
                    // 创建UnifiedBannerView
                    gdtUnifiedBannerView = new UnifiedBannerView(mActivity, "YOUR_GDT_APP_ID", "6030494725145605", mUnifiedBannerADListener);
                    // Fixed 320x48 dp slot centred in the container; dp2px converts to pixels for
                    // the current screen.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    adContainer.addView(gdtUnifiedBannerView, layoutParams);
                    /* 发起广告请求，收到广告数据后会展示数据  */
                    gdtUnifiedBannerView.loadAD();
                } else {
                    Log.d("ad---->", "gdt不满足条件");
                }
            }
        };
        // currentRunnable holds the latest post; destroyCurrent removes that one from the handler.
        handler.postDelayed(currentRunnable, 1000);
    }

    /**
     * Requests the express banner for the main slot and, once rendered, wraps the ad view in a new
     * FrameLayout centred in adContainer; errors hide the ad views and retry through csjTimer like
     * the other slots.
     */
    private void addCSJAd(Activity mActivity, RelativeLayout adContainer, FrameLayout adDeputyContainer, ImageView ad2Container, ImageView ad3Container) {
        //step2:创建FrameLayout
        FrameLayout container = new FrameLayout(mActivity);
        // These params are used both for the wrapper itself and when the wrapper is added to
        // adContainer in onRenderSuccess.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(layoutParams);
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(mActivity);

        // Asks for up to two ads, 320x48 dp for images and 350x48 for the express view; only the
        // first returned ad is rendered below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945016669")
                .setImageAcceptedSize(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48))
                .setExpressViewAcceptedSize(350F, 48F)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd", "穿山甲失败"+message);
                hideAdView(adContainer, adDeputyContainer, ad2Container, ad3Container, null);

                TrackUtil.trackEvent(pv, "TTAd.banner.failed");//穿山甲失败次数统计

                // Three retries at most, each about 10.1 s after the error; once they are spent
                // the wrapper is emptied and no further request is made.
                if (csjFailCount < 3) {
                    startCsjFailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJAd(mActivity, adContainer, adDeputyContainer, ad2Container, ad3Container);
                        }
                    });
                    csjFailCount++;
                } else {
                    container.removeAllViews();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends here without hiding anything or retrying.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Log.d("TTAd", "穿山甲成功");
                // mTTAd is overwritten on each load, so destroyCurrent destroys only the latest
                // express ad.
                mTTAd = ads.get(0);
                if (mTTAd == null) {
                    return;
                }
                // Carousel interval of 30 * 1000 = 30,000 ms between slides.
                mTTAd.setSlideIntervalTime(30 * 1000);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd", "广告被点击");
                        TrackUtil.trackEvent(pv, "TTAd.banner.click");//穿山甲点击次数统计
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd", "广告展示");
                        TrackUtil.trackEvent(pv, "TTAd.banner.showSuccess");//穿山甲展示次数统计
                        // The deputy banner is requested on each show callback of the main express
                        // ad.
                        addBannerDeputyAd(mActivity, adDeputyContainer);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd", "render fail:");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd", "渲染成功");
                        // The wrapper is cleared and taken out before the rendered view is added, so
                        // repeated render callbacks do not stack ad views.
                        container.removeAllViews();
                        container.addView(view);
                        adContainer.removeView(container);
                        adContainer.addView(container, layoutParams);
                        //展示广告
                        adContainer.setVisibility(View.VISIBLE);
                        AdAnimationHelper.play4BigBanner(adContainer, adClose);
                        // Remembered so destroyCurrent can clear the container holding the
                        // rendered ad.
                        csjView = adContainer;
                    }
                });
                //step6:绑定下载监听
                bindDownloadListener(mTTAd);
                // The interaction and download listeners are attached before render, so they are
                // in place when render reports back.
                mTTAd.render();
            }
        });
    }

    /**
     * Builds the main Baidu banner AdView only when the play limit is reached; otherwise the
     * container is still emptied and left without a view.
     */
    private void addBaiduAd(Activity mActivity, RelativeLayout adContainer, FrameLayout adDeputyContainer, ImageView ad2Container, ImageView ad3Container) {
        // 重新请求广告前清除之前的广告
        adContainer.removeAllViews();

        // SDK-wide keywords, app id and landing-page theme are set again on every call, before the
        // view is created.
        AdSettings.setKey(new String[]{"baidu", "中国"});

        //设置appsid
        AdView.setAppSid(mActivity, "YOUR_BAIDU_APP_SID");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        // 重新生成广告
        adView = null;
        if (isReachLimit()) {
            adView = new AdView(mActivity, "6881913");
        }
        if (adView != null) {
            adView.setListener(new AdViewListener() {
                public void onAdReady(AdView adView) {
                    Log.d("ad---->", "baidu1准备");
                    TrackUtil.trackEvent(pv, "baidu.ad.ready");//百度广告准备次数统计
                }

                public void onAdShow(JSONObject info) {
                    Log.d("ad---->", "baidu1展示成功");
                    TrackUtil.trackEvent(pv, "baidu.ad.show");//百度广告展示次数
                    // Visibility and the close-button animation wait for the show callback, and
                    // the deputy banner is requested only after that.
                    adContainer.setVisibility(View.VISIBLE);
                    AdAnimationHelper.play4BigBanner(adContainer, adClose);

                    StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);
                    addBannerDeputyAd(mActivity, adDeputyContainer);
                }

                public void onAdClick(JSONObject info) {
                    TrackUtil.trackEvent(pv, "baidu.ad.click");//百度广告点击次数统计

                    StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                }

                /**
                 * 广告请求失败
                 */
                public void onAdFailed(String reason) {
                    Log.d("ad---->", "baidu1失败");
                    TrackUtil.trackEvent(pv, "baidu.ad.fail");//百度广告失败次数统计
                    hideAdView(adContainer, adDeputyContainer, ad2Container, ad3Container, null);

                    StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);
                    // Same three-retry rule as the other slots; before re-requesting, the failed
                    // AdView is destroyed, and addBaiduAd then empties the container.
                    if (ad1FailCount < 3) {
                        startAd1FailedTimer(new LoadAdInterface() {
                            @Override
                            public void load() {
                                if (adView != null) {
                                    try {
                                        adView.destroy();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                addBaiduAd(mActivity, adContainer, adDeputyContainer, ad2Container, ad3Container);
                            }
                        });
                        ad1FailCount++;
                    }
                }

                /**
                 * 广告跳转
                 */
                public void onAdSwitch() {
                    TrackUtil.trackEvent(pv, "baidu.ad.switch");//百度广告跳转次数
                }

                @Override
                public void onAdClose(JSONObject info) {
                    TrackUtil.trackEvent(pv, "baidu.ad.close");//百度广告关闭次数统计
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                    hideAd1Close();
                }
            });
            // 320x48 dp slot; unlike the other providers, no centring rule is added here.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48));
            ViewUtils.safeAddView(adContainer, adView, layoutParams);
        }
    }

    /**
     * Requests native feed ads only when the stored account setting matches the CSJ constant; any
     * other value does nothing.
     */
    private void addNativeAd(Activity mActivity, ImageView native01, ImageView native02, boolean isHasBanner) {
        String nativeAdUseAccount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getNativeAdUseAccount();
        if (Constants.AD_USE_ACCOUNT_CSJ.equals(nativeAdUseAccount)) {
            addCSJNativeAd(mActivity, native01, native02, isHasBanner);
        }
    }

    /**
     * Drops the previous feed ads and TTAdNative, requests up to three feed ads, and binds the
     * first two with a usable image to native01 and native02.
     */
    private void addCSJNativeAd(Activity mActivity, ImageView native01, ImageView native02, boolean isHasBanner) {
        if (ttFeedAd01 != null) {
            ttFeedAd01 = null;
        }
        if (ttFeedAd02 != null) {
            ttFeedAd02 = null;
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        //step3:创建请求广告AdSlot对象，具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("940431201")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(96, 48)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();
        //step4:请求广告，调用feed广告异步请求接口，加载到广告（广告将回调给当前listener）
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                TrackUtil.trackEvent(pv, "TTAd.native.fail");//穿山甲原生广告失败
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.csj, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.f, StatisBusiness.Action.f);

                // Three retries at most; after that both image views and the small-banner close
                // button are hidden.
                if (csjNativeFailCount < 3) {
                    startCsjNativeFailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJNativeAd(mActivity, native01, native02, isHasBanner);
                        }
                    });
                    csjNativeFailCount++;
                } else {
                    native01.setVisibility(View.GONE);
                    native02.setVisibility(View.GONE);
                    hideAd2Close();
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                TTFeedAd ttFeedAd = null;
                TTFeedAd ttFeedAd1 = null;
                // Keeps the first two ads whose first image is non-null and valid, in list order,
                // and skips the rest. With three ads where only the second and third qualify,
                // native01 gets the second and native02 the third.
                for (TTFeedAd feedAd : ads) {
                    if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty() && feedAd.getImageList().get(0) != null && feedAd.getImageList().get(0).isValid()) {
                        if (ttFeedAd == null) {
                            ttFeedAd = feedAd;
                        } else if (ttFeedAd1 == null) {
                            ttFeedAd1 = feedAd;
                            break;
                        }
                    }
                }
                // If no ad qualifies, neither view is changed and no retry is made.
                if (ttFeedAd != null) {
                    bindDataCSJ(ttFeedAd, native01);
                }
                if (ttFeedAd1 != null) {
                    bindDataCSJ(ttFeedAd1, native02);
                }

                // The close button is animated only when no main banner is shown and at least one
                // view was bound.
                if(!isHasBanner && (ttFeedAd != null || ttFeedAd1 != null)){
                    AdAnimationHelper.play4Close(ad2Close);
                }
            }
        });

    }

    /**
     * Loads the ad's first image into the view, registers the view's parent as the interaction
     * container and the view itself as the clickable one, then animates and shows it. The caller
     * ensures a non-empty image list, and the parent must be a ViewGroup for the cast.
     */
    private void bindDataCSJ(TTFeedAd ad, ImageView banner) {
        ImageDisplayer.displayImage(ad.getImageList().get(0).getImageUrl(), banner);
        ad.registerViewForInteraction((ViewGroup) banner.getParent(), banner, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                TrackUtil.trackEvent(pv, "TTAd.native.click");//穿山甲原生广告点击数量
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                TrackUtil.trackEvent(pv, "TTAd.native.show");//穿山甲原生广告展示数量
            }
        });
        AdAnimationHelper.play4SmallBanner(banner);
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one native ad for a small banner view and shows the first response's image in it;
     * called once per small banner, and both calls share the baidu field, ad2Timer and
     * ad2FailCount.
     */
    private void addBaiduSmallBanner(Activity mActivity, View adContainer, ImageView smallBanner, String smallBannerId, boolean isVideoAd) {
        Log.d("ad---->", "small banner 2 开始");
        TrackUtil.trackEvent(pv, "baidu.smallBanner2.ready");//百度广告准备次数统计

        AdSettings.setKey(new String[]{"baidu", "中国"});

        //设置appsid
        AdView.setAppSid(mActivity, "YOUR_BAIDU_APP_SID");

        //actionbar色彩主题
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);

        // Each call replaces baidu, so after both small banners are requested it refers to the
        // second request.
        baidu = new BaiduNative(mActivity, smallBannerId, new BaiduNative.BaiduNativeNetworkListener() {

            public void onNativeFail(NativeErrorCode reason) {
                TrackUtil.trackEvent(pv, "baidu.smallBanner2.fail");//百度广告失败次数统计
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.f, StatisBusiness.Action.f);
                // Both small banners draw on the same counter, so their failures together use up
                // the three retries; once spent, the failing banner and the close button are
                // hidden.
                if (ad2FailCount < 3) {
                    startAd2FailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (baidu != null) {
                                try {
                                    baidu.destroy();
                                    baidu = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addBaiduSmallBanner(mActivity, adContainer, smallBanner, smallBannerId, isVideoAd);
                        }
                    });
                    ad2FailCount++;
                } else {
                    smallBanner.setVisibility(View.GONE);
                    hideAd2Close();
                }
            }

            public void onNativeLoad(List<NativeResponse> responses) {
                // Only the first response is used; the view is animated and made visible before
                // the image and click handling are set.
                if (responses.size() > 0) {
                    AdAnimationHelper.play4SmallBanner(smallBanner);
                    smallBanner.setVisibility(View.VISIBLE);

                    TrackUtil.trackEvent(pv, "baidu.smallBanner2.show");//百度广告展示次数统计
                    updateView(responses.get(0), smallBanner);
                }
            }
        });
        // 设置广告下载类型
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baidu.makeRequest(requestParameters);
    }

    /**
     * Loads the response image into the view, reports a view event and an impression right away,
     * and routes taps to the response's handleClick before counting the click. Each call replaces
     * the view's click listener.
     */
    public void updateView(final NativeResponse nativeResponse, ImageView nativeView) {
        // 设置图片
        ImageDisplayer.displayImage(nativeResponse.getImageUrl(), nativeView);

        StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.v, StatisBusiness.Action.v);
        // 记录展示
        nativeResponse.recordImpression(nativeView);
        // 以下逻辑为点击事件的处理逻辑
        nativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeResponse.handleClick(view);
                TrackUtil.trackEvent(pv, "baidu.ad2.click");//百度广告点击次数统计

                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.c, StatisBusiness.Action.c);
            }
        });
    }

    /**
     * Picks the secondary banner provider from the stored account string; values other than the
     * two constants leave the deputy container untouched.
     */
    private void addBannerDeputyAd(Activity mActivity, FrameLayout adDeputyContainer) {
        String bannerDeputyUseAccount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getBannerDeputyAdUseAccount();
        if (Constants.AD_USE_ACCOUNT_BAIDU.equals(bannerDeputyUseAccount)) {
            addBaiduDeputyAd(mActivity, adDeputyContainer);
        } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(bannerDeputyUseAccount)) {
            addCSJDeputyAd(mActivity, adDeputyContainer);
        }

    }

    /**
     * Fills the deputy container with the first rendered express ad at full size; unlike the main
     * slot there is no retry, and an error just hides the container.
     */
    private void addCSJDeputyAd(Activity mActivity, FrameLayout adDeputyContainer) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(mActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945016672")
                .setImageAcceptedSize(Utility.dp2px(mActivity, 320), Utility.dp2px(mActivity, 48))
                .setExpressViewAcceptedSize(320, 48)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .build();
        //step5:请求广告，对请求回调的广告作渲染处理
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd", "穿山甲失败"+message);
                adDeputyContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Log.d("TTAd", "穿山甲成功");
                // Replaced on each load; destroyCurrent destroys only the latest deputy ad.
                mTTAdDeputy = ads.get(0);
                if (mTTAdDeputy == null) {
                    return;
                }
                mTTAdDeputy.setSlideIntervalTime(30 * 1000);
                mTTAdDeputy.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd", "广告被点击");
                        TrackUtil.trackEvent(pv, "TTAd.banner.click");//穿山甲点击次数统计
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd", "广告展示");
                        TrackUtil.trackEvent(pv, "TTAd.banner.showSuccess");//穿山甲展示次数统计
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd", "render fail:");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd", "渲染成功");
                        // Cleared before adding so repeated renders leave a single ad view.
                        adDeputyContainer.removeAllViews();
                        adDeputyContainer.addView(view, layoutParams);
                        //展示广告
                        adDeputyContainer.setVisibility(View.VISIBLE);
                        AdAnimationHelper.play4SmallBanner(adDeputyContainer);
                    }
                });
                //step6:绑定下载监听
                bindDownloadListener(mTTAdDeputy);
                mTTAdDeputy.render();
            }
        });
    }

    /**
     * Creates a fresh Baidu AdView for the deputy container without its own play-limit check,
     * since it is only requested after a main banner has shown; failure hides the container and is
     * not retried.
     */
    private void addBaiduDeputyAd(Activity mActivity, FrameLayout adDeputyContainer) {
        // 重新请求广告前清除之前的广告
        adDeputyContainer.removeAllViews();

        AdSettings.setKey(new String[]{"baidu", "中国"});

        //设置appsid
        AdView.setAppSid(mActivity, "YOUR_BAIDU_APP_SID");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);

        // 重新生成广告
        adDeputyView = new AdView(mActivity, "6881914");
        adDeputyView.setListener(new AdViewListener() {
            public void onAdReady(AdView adView) {
                Log.d("ad---->", "baidu1准备");
                TrackUtil.trackEvent(pv, "baidu.ad.ready");//百度广告准备次数统计
            }

            public void onAdShow(JSONObject info) {
                Log.d("ad---->", "baidu1展示成功");
                TrackUtil.trackEvent(pv, "baidu.ad.show");//百度广告展示次数
                adDeputyContainer.setVisibility(View.VISIBLE);
                AdAnimationHelper.play4SmallBanner(adDeputyContainer);
            }

            public void onAdClick(JSONObject info) {
                TrackUtil.trackEvent(pv, "baidu.ad.click");//百度广告点击次数统计
            }

            /**
             * 广告请求失败
             */
            public void onAdFailed(String reason) {
                Log.d("ad---->", "baidu1失败");
                TrackUtil.trackEvent(pv, "baidu.ad.fail");//百度广告失败次数统计
                adDeputyContainer.setVisibility(View.GONE);
            }

            /**
             * 广告跳转
             */
            public void onAdSwitch() {
                TrackUtil.trackEvent(pv, "baidu.ad.switch");//百度广告跳转次数
            }

            @Override
            public void onAdClose(JSONObject info) {
                TrackUtil.trackEvent(pv, "baidu.ad.close");//百度广告关闭次数统计
                adDeputyContainer.removeAllViews();
                adDeputyContainer.setVisibility(View.GONE);
                // Closing the deputy banner also hides the main banner's close button.
                hideAd1Close();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ViewUtils.safeAddView(adDeputyContainer, adDeputyView, layoutParams);
    }

    /**
     * The pending GDT runnable is removed first so it cannot add a view after teardown. Then the
     * SDK objects are destroyed or dropped, close buttons hidden, retry timers cancelled and all
     * five fail counters reset to 0, giving the next addADs call three retries per slot again. The
     * pre-roll request and its timer are left to destroyPreAd and cancelTimer.
     */
    public void destroyCurrent() {
        if (currentRunnable != null) {
            handler.removeCallbacks(currentRunnable);
        }
        if (gdtUnifiedBannerView != null) {
            try {
                gdtUnifiedBannerView.destroy();
                gdtUnifiedBannerView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adDeputyView != null) {
            try {
                adDeputyView.destroy();
                adDeputyView = null;
            } catch (Exception e) {
            }
        }
        if (baidu != null) {
            try {
                baidu.destroy();
                baidu = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the child views are removed; the container's visibility is left as it is.
        if (csjView != null) {
            try {
                csjView.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
        if (ttFeedAd01 != null) {
            ttFeedAd01 = null;
        }
        if (ttFeedAd02 != null) {
            ttFeedAd02 = null;
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTTAdDeputy != null) {
            mTTAdDeputy.destroy();
        }

        hideAd1Close();
        hideAd2Close();
        hideCustomAdClose();

        // Cancelling a retry timer stops its onFinish, so an expired retry cannot reload an ad
        // after teardown.
        cancelAd1FailedTimer();
        cancelAd2FailedTimer();

        cancelGdtFailedTimer();
        ad1FailCount = 0;
        ad2FailCount = 0;
        gdtFailCount = 0;
        csjFailCount = 0;

        cancelCsjFailedTimer();
        csjNativeFailCount = 0;
        cancelCsjNativeTimer();
    }

    /**
     * If destroy throws, the exception is printed and bannerAdView keeps its value, since the null
     * assignment is inside the try.
     */
    public void destroyTitleBanner() {
        if (bannerAdView != null) {
            try {
                bannerAdView.destroy();
                bannerAdView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for the player screen. Nothing happens without an activity, with neither Wi-Fi
     * nor cellular available, for VIP users, or before the play limit; otherwise the custom
     * promotion lookup decides between the custom path and a third-party banner.
     */
    public void addADs(Activity mActivity, RelativeLayout adContainer, FrameLayout adDeputyContainer, ImageView ad2Container, ImageView ad3Container, ImageView customAdContainer) {
        if (mActivity == null) {
            return;
        }
        // 判断网络
        if (!Utility.isWifiOk(mActivity) && !Utility.isCellOk(mActivity)) {
            return;
        }
        if (!isVip() && isReachLimit()) {//在打开vip不看广告有效期内，则都不显示广告
            requestCustomAd(new LoadAd() {
                @Override
                public void loadCustomAd(String customProportion, Banner customBanner) {
                    customAdContainer.setVisibility(View.VISIBLE);
                    // bannerId stays 0 when the promotion id is not an integer, and that 0 is what
                    // the show and click events report.
                    int bannerId = 0;
                    try {
                        bannerId = Integer.parseInt(customBanner.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TrackUtil.trackEvent(pv, "custom.ad.show", customBanner.getTitle(), bannerId);//自定义广告展示次数统计
                    ImageDisplayer.displayImage(customBanner.getImage_url(), 0, 0, "", "", customAdContainer, ImageView.ScaleType.FIT_XY, false, -1);

                    StaticsEventUtil.statisAdActionInfo(customBanner.getId(), StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);

                    if (mActivity instanceof Activity) {
                        int finalBannerId = bannerId;
                        customAdContainer.setOnClickListener(v -> {
                            // Taps with an empty URL do nothing and are not counted.
                            if (!TextUtils.isEmpty(customBanner.getUrl())) {
                                Utility.parseTargetUrl(mActivity, customBanner.getUrl());
                                TrackUtil.trackEvent(pv, "custom.ad.click", customBanner.getTitle(), finalBannerId);//自定义广告点击次数统计

                                StaticsEventUtil.statisAdActionInfo(customBanner.getId(), StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                            }
                        });
                    }
                    // With the custom image showing, only its close button is visible; both banner
                    // close buttons are hidden.
                    showCustomAdClose();
                    hideAd1Close();
                    hideAd2Close();

                    // Two small Baidu native banners fill ad2Container and ad3Container beside the
                    // custom image, each with its own placement id.
                    addBaiduSmallBanner(mActivity, customAdContainer, ad2Container, "6505535", true);
                    addBaiduSmallBanner(mActivity, customAdContainer, ad3Container, "6505536", true);
                }

                @Override
                public void loadThirdAd(String thirdProportion) {

                    // All views, the custom image included, are hidden before a provider is
                    // chosen; each provider shows its container again only when its ad arrives.
                    hideAdView(adContainer, adDeputyContainer, ad2Container, ad3Container, customAdContainer);

                    // Any stored value other than the three constants shows no main banner.
                    String bannerUseAccount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getBannerAdUseAccount();
                    if (Constants.AD_USE_ACCOUNT_BAIDU.equals(bannerUseAccount)) {
                        addBaiduAd(mActivity, adContainer, adDeputyContainer, ad2Container, ad3Container);
                    } else if (Constants.AD_USE_ACCOUNT_TENCENT.equals(bannerUseAccount)) {
                        addGDTAd(mActivity, adContainer, adDeputyContainer, ad2Container, ad3Container);
                    } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(bannerUseAccount)) {
                        addCSJAd(mActivity, adContainer, adDeputyContainer, ad2Container, ad3Container);
                    }
                }
            });
        }
    }

    /**
     * Each view argument may be null and is then skipped; the three close buttons are hidden in
     * every case.
     */
    private void hideAdView(RelativeLayout adContainer, FrameLayout adDeputyContainer, ImageView ad2Container, ImageView ad3Container, ImageView customAdContainer) {
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (adDeputyContainer != null) {
            adDeputyContainer.setVisibility(View.GONE);
        }
        if (ad2Container != null) {
            ad2Container.setVisibility(View.GONE);
        }
        if (ad3Container != null) {
            ad3Container.setVisibility(View.GONE);
        }
        if (customAdContainer != null) {
            customAdContainer.setVisibility(View.GONE);
        }

        hideAd1Close();
        hideAd2Close();
        hideCustomAdClose();
    }

    /**
     * Starts a native pre-roll request for non-VIP users past the play limit and reports through
     * preAdInterface: loading() right after the request, then complete when the SDK answers or
     * timeout after 3.1 s, whichever comes first. Otherwise preAdInterface is never called.
     */
    public void fetchPreAD(Activity activity, PreAdInterface preAdInterface) {
        if (!isVip() && isReachLimit()) {//在打开vip不看广告有效期内，则都不显示广告
            TrackUtil.trackEvent("video.pre", "baidu.ad.ready");
            AdSettings.setKey(new String[]{"baidu", "中国"});

            //设置appsid
            AdView.setAppSid(activity, "");

            //actionbar色彩主题
            AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);

            preBaidu = new BaiduNative(activity, "", new BaiduNative.BaiduNativeNetworkListener() {
                public void onNativeFail(NativeErrorCode reason) {
                    // After the timeout, or once the screen has let the request go, nothing more is
                    // reported.
                    if (preBaidu == null) {
                        return;
                    }
                    // Stopping the timer first keeps timeout from firing after the result has been
                    // reported.
                    cancelTimer();
                    // Failure is reported as complete with three empty strings, the same as a load
                    // with no responses.
                    preAdInterface.complete("", "", "");
                    TrackUtil.trackEvent("video.pre", "baidu.ad.fail");//百度广告失败次数统计
                    StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.f, StatisBusiness.Action.f);
                }

                public void onNativeLoad(List<NativeResponse> responses) {
                    if (preBaidu == null) {
                        return;
                    }
                    cancelTimer();
                    String imageUrl = "";
                    String baiduLogoUrl = "";
                    String adLogoUrl = "";
                    if (responses != null && !responses.isEmpty()) {
                        Random random = new Random();
                        // One response is picked at random; with three responses, nextInt(3) gives
                        // index 0, 1 or 2. It is also stored in nativeResponse for setNativeRecord
                        // and setNativeAdClick.
                        int i = random.nextInt(responses.size());
                        nativeResponse = responses.get(i);
                        imageUrl = nativeResponse != null ? nativeResponse.getImageUrl() : "";
                        baiduLogoUrl = nativeResponse != null ? nativeResponse.getBaiduLogoUrl() : "";
                        adLogoUrl = nativeResponse != null ? nativeResponse.getAdLogoUrl() : "";
                    }
                    preAdInterface.complete(imageUrl, baiduLogoUrl, adLogoUrl);
                }
            });
            // 设置广告下载类型
            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
            preBaidu.makeRequest(requestParameters);
            // loading() is called after makeRequest, and the timeout starts last.
            preAdInterface.loading();
            startTimer(preAdInterface);

        }
    }

    /**
     * Destroys the pre-roll request and clears the field, which makes its pending callbacks return
     * without reporting.
     */
    public void destroyPreAd() {
        if (preBaidu != null) {
            preBaidu.destroy();
            preBaidu = null;
        }
    }

    /**
     * The two outcomes of the custom promotion lookup: show a chosen promotion, or fall back to a
     * third-party banner with a proportion string that is empty when no promotion was available.
     */
    private interface LoadAd {
        void loadCustomAd(String customProportion, Banner customBanner);

        void loadThirdAd(String thirdProportion);
    }


    /**
     * Fetches promotions for the player slot; a null or empty result or any API failure falls back
     * to loadThirdAd with an empty proportion, and only failures are tracked.
     */
    private void requestCustomAd(LoadAd load) {
        Api.config().promotionsCustom("promotion_video_player").enqueue(new BaseApiListener<Banner[]>() {
            @Override
            protected void onApiSuccess(Banner[] data) {
                if (data == null || data.length == 0) {
                    load.loadThirdAd("");
                } else {
                    parseBanner(data, load);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                load.loadThirdAd("");

                TrackUtil.trackEvent("video.player", "custom.ad.fail");//自定义广告失败次数统计

                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);

            }
        });

    }

    /**
     * Chooses one promotion and decides, by a random draw against its custom proportion, whether
     * to show it or a third-party banner.
     */
    private void parseBanner(Banner[] data, LoadAd load) {
        if (data == null || data.length == 0) {
            load.loadThirdAd("");
            return;
        }
        Random random = new Random();
        // Picks one promotion uniformly at random; a null entry falls back to third-party ads.
        Banner banner = data[random.nextInt(data.length)];
        if (banner == null) {
            load.loadThirdAd("");
            return;
        }
        String diy_ad_proportion = banner.getDiy_ad_proportion();
        String third_ad_proportion = banner.getThird_ad_proportion();
        // A missing or unparseable proportion stays 0, which always leads to third-party ads
        // because v is at least 1.
        int customProportion = 0;
        try {
            customProportion = Integer.parseInt(diy_ad_proportion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // v lies in [1, 11), and the custom ad is shown when v <= customProportion. With 6, v in
        // [1, 6] gives about a 50% chance; with 3, about 20%; with 11 or more, always custom.
        double v = Math.random() * 10 + 1;
        boolean isLoadThird = v > customProportion;
        if (!isLoadThird) {
            load.loadCustomAd(diy_ad_proportion, banner);
        } else {
            load.loadThirdAd(third_ad_proportion);
        }
    }

    /**
     * Reports an impression on the given image for the last pre-roll response; does nothing until
     * fetchPreAD has loaded one.
     */
    public void setNativeRecord(RoundedImageView preAdImage) {
        if (nativeResponse != null) {
            nativeResponse.recordImpression(preAdImage);
        }
    }

    /**
     * Forwards a tap on the given view to the last pre-roll response; does nothing until one has
     * loaded.
     */
    public void setNativeAdClick(View view) {
        if (nativeResponse != null) {
            nativeResponse.handleClick(view);
        }
    }

    /**
     * Pre-roll timeout of 3100 ms; the one-second ticks do nothing, only onFinish acts.
     */
    private void startTimer(PreAdInterface preAdInterface) {
        mTimer = new CountDownTimer(3100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Clears the timer reference and cancels the request before notifying, so a later
                // cancelTimer call does nothing and a late response is not reported.
                cancelTimer();
                destroyPreAd();
                preAdInterface.timeout();
            }
        };
        mTimer.start();
    }

    /**
     * Can be called repeatedly: the field is cleared after cancel, so later calls do nothing.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Retry delay for the main Baidu banner, 10,100 ms; the field is cleared before load runs, so
     * a cancel during the reload finds nothing to stop.
     */
    private void startAd1FailedTimer(LoadAdInterface loadAdInterface) {
        ad1Timer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cancelAd1FailedTimer();
                loadAdInterface.load();
            }
        };
        ad1Timer.start();
    }

    public void cancelAd1FailedTimer() {
        if (ad1Timer != null) {
            ad1Timer.cancel();
            ad1Timer = null;
        }
    }

    /**
     * Both small banners share ad2Timer; a second retry overwrites the field, so
     * cancelAd2FailedTimer stops only the latest one.
     */
    private void startAd2FailedTimer(LoadAdInterface loadAdInterface) {
        ad2Timer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Another small banner's retry may hold the field by now; only this one is dropped.
                if (ad2Timer == this) {
                    ad2Timer = null;
                }
                loadAdInterface.load();
            }
        };
        ad2Timer.start();
    }

    public void cancelAd2FailedTimer() {
        if (ad2Timer != null) {
            ad2Timer.cancel();
            ad2Timer = null;
        }
    }


    /**
     * 10,100 ms; addGDTAd then adds its own one-second post delay, so the GDT retry starts about
     * 11.1 s after the failure.
     */
    private void startGdtFailedTimer(LoadAdInterface loadAdInterface) {
        gdtTimer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                cancelGdtFailedTimer();
                loadAdInterface.load();
            }
        };
        gdtTimer.start();
    }

    public void cancelGdtFailedTimer() {
        if (gdtTimer != null) {
            gdtTimer.cancel();
            gdtTimer = null;
        }
    }

    /**
     * Retry delay for the main express banner, 10,100 ms after an error.
     */
    private void startCsjFailedTimer(LoadAdInterface loadAdInterface) {
        csjTimer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cancelCsjFailedTimer();
                loadAdInterface.load();
            }
        };
        csjTimer.start();
    }

    public void cancelCsjFailedTimer() {
        if (csjTimer != null) {
            csjTimer.cancel();
            csjTimer = null;
        }
    }

    /**
     * Retry delay for the native feed request, 10,100 ms after an error.
     */
    private void startCsjNativeFailedTimer(LoadAdInterface loadAdInterface) {
        csjNativeTimer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cancelCsjNativeTimer();
                loadAdInterface.load();
            }
        };
        csjNativeTimer.start();
    }

    /**
     * Private, unlike the other cancel methods; in this class it is called from destroyCurrent and
     * from the timer's own onFinish.
     */
    private void cancelCsjNativeTimer() {
        if (csjNativeTimer != null) {
            csjNativeTimer.cancel();
            csjNativeTimer = null;
        }
    }

    /**
     * Each show and hide helper checks its view for null, so they can run before the setters are
     * called.
     */
    private void showAd1Close() {
        if (adClose != null) {
            adClose.setVisibility(View.VISIBLE);
        }
    }

    private void hideAd1Close() {
        if (adClose != null) {
            adClose.setVisibility(View.GONE);
        }
    }

    private void showAd2Close() {
        if (ad2Close != null) {
            ad2Close.setVisibility(View.VISIBLE);
        }
    }

    private void hideAd2Close() {
        if (ad2Close != null) {
            ad2Close.setVisibility(View.GONE);
        }
    }

    private void showCustomAdClose() {
        if (custom_ad_close != null) {
            custom_ad_close.setVisibility(View.VISIBLE);
        }
    }

    private void hideCustomAdClose() {
        if (custom_ad_close != null) {
            custom_ad_close.setVisibility(View.GONE);
        }
    }

    public void setAdSid(String adSid) {
        this.adSid = adSid;
    }

    public void setAdBannerId(String adBannerId) {
        this.adBannerId = adBannerId;
    }

    public void setAd2Sid(String ad2Sid) {
        this.ad2Sid = ad2Sid;
    }

    public void setAd2BannerId(String ad2BannerId) {
        this.ad2BannerId = ad2BannerId;
    }

    /**
     * Resets all four Baidu banner ids to empty strings through their setters.
     */
    public void clearBannerConfig() {
        setAdSid("");
        setAdBannerId("");
        setAd2Sid("");
        setAd2BannerId("");
    }

    /**
     * Attaches download tracking to an express ad, for both the main and the deputy banner; each
     * callback records an event under pv, the downloading one only once.
     */
    private void bindDownloadListener(TTNativeExpressAd ad) {

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TrackUtil.trackEvent(pv, "TTAd.banner.download.ready");//穿山甲下载准备统计
            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                // mHasShowDownloadActive is an instance field that is never reset, so downloading
                // is tracked at most once for this shared instance, across all ads.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TrackUtil.trackEvent(pv, "TTAd.banner.download.downloading");//穿山甲下载中统计
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                TrackUtil.trackEvent(pv, "TTAd.banner.download.pause");//穿山甲下载暂停统计
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                TrackUtil.trackEvent(pv, "TTAd.banner.download.retry");//穿山甲下载失败统计
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TrackUtil.trackEvent(pv, "TTAd.banner.download.install.complete");//穿山甲安装完成统计
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TrackUtil.trackEvent(pv, "TTAd.banner.download.install");//穿山甲下载完成统计
            }
        });

    }

    private boolean mHasShowDownloadActive = false;

    /**
     * Stops any animation on the main Baidu AdView; the GDT and express banners are not touched.
     */
    public void clearAdViewAnimation() {
        if (adView != null) {
            adView.clearAnimation();
        }
    }
}
