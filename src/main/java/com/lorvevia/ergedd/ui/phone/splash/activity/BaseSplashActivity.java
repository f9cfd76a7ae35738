/*
 * Shows the splash screen: on API 23+ it first asks for runtime permissions, and once they are
 * granted it sizes the splash image, may load one third-party splash ad into the container, and
 * runs setup steps, several of them network requests that store their results in Preferences. A
 * CountDownTimer counts the screen down and calls goNextPage when it ends; onResume starts it once
 * permission is held and onPause cancels it. The isHasPermission, isHasResume and
 * canJumpImmediately flags let the permission callback and the lifecycle callbacks start the timer
 * in whichever order they arrive. Which ad network loads is read from a preference that
 * loadAppConfig writes. The optional intro sound plays through a SoundPool that onDestroy
 * releases.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.config.TTAdManagerHolder;
import com.lorvevia.ergedd.data.AppConfig;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Reference;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.helper.SplashScreenImageDisplayHelper;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.RestActivity;
import com.lorvevia.ergedd.ui.phone.player.CustomVideoPlayerStrategy;
import com.lorvevia.ergedd.ui.phone.splash.presentation.BaseSplashPresentation;
import com.lorvevia.ergedd.ui.phone.splash.presenter.BaseSplashPresenter;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.IjkHelper;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.IPermissionListener;
import com.lorvevia.ergedd.util.permission.PermissionManager2;
import com.lorvevia.ergedd.view.RoundCornerNetworkImageView;
import com.brironix.ergedd.api.Api;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.AutoSize;

public class BaseSplashActivity extends UIBaseActivity implements IPermissionListener, BaseSplashPresentation {

   private final String TAG = "BaseSplashActivity";
   /**
    * Event category for the SplashAd listener's tracking calls; the SplashAD listener uses
    * "splash.test" instead.
    */
   private final String AD_PV = "splash.ad";
   private static final String BAIDU_AD_TYPE = "baidu";
   private static final String GDT_AD_TYPE = "gdt";

   /**
    * Set directly below API 23, or by requestOtherPerSuccess; onResume starts the countdown only
    * when it is true.
    */
   private boolean isHasPermission;
   /**
    * Set in onResume and never cleared in this class, so requestOtherPerSuccess can tell whether
    * onResume already ran without starting the timer.
    */
   private boolean isHasResume;
   /**
    * The running countdown, or null after cancelTimer; startTimer cancels any previous one before
    * creating a new one.
    */
   private CountDownTimer mTimer;
   /**
    * Used when ADUtil.isReachLimit() is true, the same condition under which addSplashAd requests
    * an ad; otherwise the 3300 ms length below applies.
    */
   private final long SPLASH_DISPLAY_LENGTH = 4100;//闪屏展示时长
   private final long SPLASH_DISPLAY_LENGTH_DEFAULT = 3300;//闪屏展示时长
   /**
    * Width divided by height for the splash image: setADContainerLayoutParams sets height = screen
    * width / 0.64, so a 720 px wide screen gives 1125 px.
    */
   private final float AD_LAYOUT_LENGTH_WIDTH_RATIO = 0.64f; //广告宽高比
   /**
    * False after onPause and true after the first resetTimer call, so a second resetTimer call
    * with no pause in between jumps to goNextPage at once.
    */
   public boolean canJumpImmediately = false;


   private RelativeLayout mADContainerLayout;
   private RoundCornerNetworkImageView mSplashImageView;

   @BindView(R.id.rlayout_jump_splash)
   LinearLayout rlayoutJumpSplash;
   @BindView(R.id.rlayout_jump_splash_for_gdt)
   View rlayoutJumpSplashForGDT;
   @BindView(R.id.rlayout_jump_splash_text)
   TextView rlayoutJumpSplashText;
   /**
    * Created only when the splash sound is enabled; stays null otherwise, which onDestroy checks.
    */
   private SoundPool soundPool = null;
   private int soundId;

   /**
    * Lets init open RestActivity only once per activity instance, even if init runs again.
    */
   private boolean showRest = true;
   private SplashScreenImageDisplayHelper mSplashScreenImageDisplayHelper;
   private BaseSplashPresenter mPresenter;

   /**
    * Stores the referer key in Preferences; if reading it from the response throws, or the request
    * fails, the same fixed default URL is stored instead.
    */
   private static void requestRefererKey() {
      Api.old().getRefererKey().enqueue(new RecordListener<Reference>() {
         @Override
         protected void onApiSuccess(Reference data) {
            String refererKey;
            try {
               refererKey = data.getRefererKey();
            } catch (Exception e) {
               e.printStackTrace();
               refererKey = "http://www.referer.example";
            }
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setRefererkey(refererKey);
         }

         @Override
         protected void onApiFailure(ApiErrorMessage error) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setRefererkey("http://www.referer.example");
         }
      });
   }

   private String pv = "splash";
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Turns off the AutoSize density adaptation for this screen before the layout is inflated.
      AutoSize.cancelAdapt(this);
      setContentView(R.layout.activity_splash);
      if (Preferences.getPreferences(this).getFirstEnterApp()) {
         TrackUtil.trackEvent(pv ,"first.view");
      }
      ButterKnife.bind(this);
      // On API 23+ this returns before permission is granted; init and the timer then wait for
      // requestOtherPerSuccess.
      initPermission();
      if (Preferences.getPreferences(this).isEnableSplashSound()) {
         playRing();
      }
      TrackUtil.trackEvent(pv, "view");
   }

   @Override
   protected void onResume() {
      super.onResume();
      isHasResume = true;
      // The no-network toast appears on every resume, not only the first.
      if (Utility.isNetWorkError(mActivity)) {
         ToastUtils.showLong("亲，您没开启网络！");
      }
      // Without permission the timer waits; requestOtherPerSuccess starts it later if this resume
      // has already happened.
      if (isHasPermission) {
         resetTimer();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Stopping the countdown keeps goNextPage from firing while the screen is hidden, and
      // clearing the flag makes the next onResume run a full countdown instead of jumping.
      cancelTimer();
      canJumpImmediately = false;
   }

   @Override
   protected void onDestroy() {
      // Frees the pool's native resources; the field is nulled so this block is skipped if it is
      // reached again.
      if (soundPool != null) {
         if (soundId >= 0) {
            soundPool.stop(soundId);
         }
         soundPool.release();
         soundPool.setOnLoadCompleteListener(null);
         soundPool = null;
      }
      super.onDestroy();
   }

   private void initPermission() {
      if (Preferences.getPreferences(this).getFirstEnterApp()) {
         TrackUtil.trackEvent(pv ,"permissiton.first.view");
      }
      // Below API 23 permissions are granted at install, so init runs straight from onCreate; on
      // 23+ the result comes back to this listener through requestOtherPerSuccess.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         PermissionManager2.getInstance().setListener(this);
         PermissionManager2.getInstance().startRequestPermission(this);
      } else {
         isHasPermission = true;
         init();
      }
   }

   private void init() {
      // initView must run before initData, because setADContainerLayoutParams reads the layout
      // params that initView attaches to mSplashImageView.
      initView();
      initData();
      LocalDatabaseHelper.getHelper().fixDataBase();
      StorageUtils.checkSDDownloadFile(this.getApplication());
      //休眠模式检查
      if (Utility.isSleepMode(mActivity) && Utility.isSleepModeCheckNeeded(mActivity)) {
         // In sleep mode the rest screen opens instead and none of the setup in the else branch
         // runs; showRest keeps a second init call from opening it again.
         if (showRest) {
            RestActivity.start(mActivity, 2);
            showRest = false;
         }
      } else {
         initNewUser();
         requestRefererKey();
         requestCollectionVideo();
         storageUsageCheck();
         Preferences.getPreferences(mActivity).setEnableIqiyi(true);
         // The ad account preferences are written only when this request returns, after
         // addSplashAd has already read them in initData, so the ad chosen on this launch comes
         // from a value saved on an earlier one.
         loadConfigs();
         initIjkPlayer();
         requestUserInfo();
         if (Utility.isReplublish(mActivity)) {
            // 重发布就退出应用
            System.exit(-1);
         }
      }
   }


   /**
    * Saves the returned home items as a JSON array string under key_first_page_collection_video; a
    * null or empty result, a failed request or any exception leaves the stored value unchanged.
    */
   private void requestCollectionVideo() {
      Api.video().homeItems(5, "new", 1, 12, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<HomeItem[]>() {
         @Override
         protected void onApiSuccess(HomeItem[] data) {
            try {
               if (data == null || data.length == 0) {
                  return;
               }
               Gson gson = new Gson();
               Preferences.getPreferences(getApplicationContext()).setStringByKey("key_first_page_collection_video", gson.toJson(data));
            } catch (Exception e) {

            }
         }

         @Override
         protected void onApiFailure(ApiErrorMessage error) {

         }
      });
   }

   private void initView() {
      mSplashImageView = findViewById(R.id.img_phone_splash_advertisement);
      // The image fills its parent except for a 120 dp strip at the bottom, and FIT_XY stretches
      // the picture to those bounds without keeping its aspect ratio.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      params.bottomMargin = Utility.dp2px(120);
      mSplashImageView.setLayoutParams(params);
      mSplashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
      mADContainerLayout = findViewById(R.id.rlayout_phone_splash_container);
   }

   private void initData() {
      setADContainerLayoutParams();
      addSplashAd();
   }

   /**
    * Always starts a fresh countdown, then jumps at once if an earlier call since the last pause
    * already set the flag. Example: below API 23 the first onResume calls this with the flag
    * false, so only the timer starts and the flag becomes true.
    */
   private void resetTimer() {
      startTimer();
      if (canJumpImmediately) {
         goNextPage();
      }
      canJumpImmediately = true;
   }

   private void startTimer() {
      // A countdown still running from an earlier call is replaced, not left to finish as well.
      cancelTimer();
      long mDisplayTimerLength;
      if (ADUtil.isReachLimit()){
         mDisplayTimerLength = SPLASH_DISPLAY_LENGTH;
      }else{
         mDisplayTimerLength = SPLASH_DISPLAY_LENGTH_DEFAULT;
      }
      // Ticks every 1000 ms; onFinish calls goNextPage, so the end of the countdown is one way off
      // the splash.
      mTimer = new CountDownTimer(mDisplayTimerLength, 1000) {
         @Override
         public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated. With 4100 ms the ticks come at roughly 4100, 3100,
            // 2100 and 1100, giving 4, 3, 2, 1, which the mapping below shows as 3, 3, 2, 1; a 0
            // is shown as 1, so the label never reads 0.
            long timer = millisUntilFinished / 1000L;
            final String timerString;
            if (timer == 4) {
               timerString = String.valueOf(3);
            } else if (timer == 0) {
               timerString = String.valueOf(1);
            } else {
               timerString = String.valueOf(timer);
            }
            if (rlayoutJumpSplashText != null) {
               rlayoutJumpSplashText.setText(timerString);
            }
         }

         @Override
         public void onFinish() {
            goNextPage();
         }
      };
      mTimer.start();
   }

   private void cancelTimer() {
      // Nulling mTimer makes repeated calls, from onPause and from startTimer, do nothing.
      if (mTimer != null) {
         mTimer.cancel();
         mTimer = null;
      }
   }

   protected void loadConfigs() {
      // The value getRules returns is not used here; any exception it throws is printed and
      // loadAppConfig still runs.
      try {
         Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getRules();
      } catch (Exception e) {
         e.printStackTrace();
      }
      loadAppConfig();
   }

   private void requestUserInfo() {
      // On success the user becomes current and a fixed login-channel label is saved; on failure
      // the user is logged out.
      LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
         @Override
         public void onSuccess(User user) {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).saveLatestLoginChannel("微信");
            User.setCurrent(user);
         }

         @Override
         public void onFailed(ApiErrorMessage error) {
            User.logout();
         }
      });
   }

   @Override
   public void requestOtherPerSuccess() {
      // The dynamic-request flag is tracked once and then cleared, so the success event is not
      // counted again.
      if (PermissionManager2.getInstance().isDynamicRequest()) {
         TrackUtil.trackEvent("permission", "all.permission.success");
         PermissionManager2.getInstance().setDynamicRequest(false);
      }
      isHasPermission = true;
      initDevice();
      // On API 23+ devices init runs here rather than from onCreate.
      init();
      // If onResume already ran while permission was missing, it did not start the timer, so it is
      // started here; otherwise the coming onResume starts it.
      if (isHasResume) {
         resetTimer();
      }
   }

   @Override
   public void requestOtherPerFailure() {

   }

   @Override
   public void requestRefuse() {

   }

   private void initDevice() {

   }

   //跳转下一个页面
   protected void goNextPage() {
   }


   //跳转下一个页面
   protected void goNextPage1() {
   }

   /**
    * 初始化ijk播放器
    */
   private void initIjkPlayer() {
      // Player names in preference order; only whether ijk is still first after the exclusion
      // check decides if its native library is loaded.
      String[] videoPlayerList = new String[]{
            "ijk",
            "exo",
            "original"
      };
      List<String> list = new ArrayList<>();
      list.addAll(Arrays.asList(videoPlayerList));
      // With ijk removed, exo comes first and the library is not loaded.
      if (CustomVideoPlayerStrategy.isExcludeIjk()) { // ijk不可用
         for (String text : videoPlayerList) {
            if (TextUtils.equals(text, "ijk") ){
               list.remove(text);
            }
         }
      }

      if (!list.isEmpty() && TextUtils.equals("ijk", list.get(0))) {
         // ijk可用
         if (!IjkHelper.isSoLoaded) {
            IjkHelper.loadIjkSoLibrary();
         }
      }
   }

   private void playRing() {
      try {
         // At most one stream, on the music stream; load is asynchronous, so the sound plays from
         // onLoadComplete rather than right after load returns.
         soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
         soundId = soundPool.load(getApplicationContext(), R.raw.ergedd_introduce, 1);
         soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
               // Plays at full left and right volume, priority 0, no loop, normal rate.
               soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
         });
      } catch (Exception e) {
         // A failure to set up the sound is printed, and the splash continues without sound.
         e.printStackTrace();
      }
   }

   private void initNewUser() {
      long firstTime = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getUserFirstTime();
      // -1 means no first-use time has been stored yet, so this block runs only on the first
      // launch that reaches init's normal branch.
      if (firstTime == -1) {
         Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setUseFirstTime(System.currentTimeMillis());
         if (StorageUtils.hasSdcard()) {
            long extAvailableSize = StorageUtils.getSDAvailableSize(BaseSplashActivity.this, "video-cache", true);
            long intAvailableSize = StorageUtils.getSDAvailableSize(BaseSplashActivity.this, "video-cache", false);
            // 524288000 bytes is 500 × 1024 × 1024. Downloads go to the SD card only when internal
            // space is below this and external space above it: 300 MB internal with 2 GB external
            // picks the card, while 800 MB internal keeps downloads internal.
            long lowpriStoragetSize = 524288000;//500M
            if (intAvailableSize < lowpriStoragetSize && extAvailableSize > lowpriStoragetSize) {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setDownloadToSdcard(true);
            } else {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setDownloadToSdcard(false);
            }
         } else {
            Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setDownloadToSdcard(false);
         }
      }
   }

   /**
    * 检查存储空间是否可用
    */
   private void storageUsageCheck() {
      long cacheSize = StorageUtils.getSDAvailableSize(mActivity, "Movies");
      // 150 × 1024 × 1024 = 157286400 bytes, within int range before it is widened to long; at or
      // below it the user is warned.
      long limit = 150 * 1024 * 1024; // 150M
      if (cacheSize <= limit) {
         ToastUtils.showLong("快没存储空间了，请清理 SD 卡或者内存。");
      }
   }


   private void setADContainerLayoutParams() {
      int screenWidth = ScreenUtils.getScreenWidth();
      // Edits the layout params that initView set on the splash image, replacing their
      // MATCH_PARENT height with one derived from the screen width; the width stays MATCH_PARENT.
      ViewGroup.LayoutParams lp = mSplashImageView.getLayoutParams();
      lp.height = (int) (screenWidth / AD_LAYOUT_LENGTH_WIDTH_RATIO);
   }

   /**
    * 使用接口获取广告id
    */
   public void loadAppConfig() {
      // Only the first AppConfig entry is used. Each of the five ad slots is written on every
      // success, with a non-empty account name stored as is and an empty one stored as
      // AD_USE_ACCOUNT_NULL, so older values are replaced. A failed request leaves all five
      // unchanged.
      Api.config().appConfig().enqueue(new BaseApiListener<AppConfig[]>() {
         @Override
         protected void onApiSuccess(AppConfig[] data) {
            if (data == null || data.length == 0) {
               return;
            }
            if (!TextUtils.isEmpty(data[0].getSplashUseAccount())) {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setSplashAdUseAccount(data[0].getSplashUseAccount());
            } else {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setSplashAdUseAccount(Constants.AD_USE_ACCOUNT_NULL);
            }
            if (!TextUtils.isEmpty(data[0].getBannerUseAccount())) {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setBannerAdUseAccount(data[0].getBannerUseAccount());
            } else {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setBannerAdUseAccount(Constants.AD_USE_ACCOUNT_NULL);
            }
            if (!TextUtils.isEmpty(data[0].getBannerUseAccount1())) {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setBannerDeputyAdUseAccount(data[0].getBannerUseAccount1());
            } else {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setBannerDeputyAdUseAccount(Constants.AD_USE_ACCOUNT_NULL);
            }
            if (!TextUtils.isEmpty(data[0].getNativeUseAccount())) {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setNativeAdUseAccount(data[0].getNativeUseAccount());
            } else {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setNativeAdUseAccount(Constants.AD_USE_ACCOUNT_NULL);
            }
            if (!TextUtils.isEmpty(data[0].getRewardUseAccount())) {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setRewardAdUseAccount(data[0].getRewardUseAccount());
            } else {
               Preferences.getPreferences(BabySongApplicationProxy.getApplication()).setRewardAdUseAccount(Constants.AD_USE_ACCOUNT_NULL);
            }
         }

         @Override
         protected void onApiFailure(ApiErrorMessage error) {
         }
      });
   }

   private void addSplashAd() {
      // No ad is requested without Wi-Fi or cellular connectivity, or unless ADUtil.isReachLimit()
      // is true; in those cases the countdown alone ends the screen.
      if (!Utility.isWifiOk(mActivity) && !Utility.isCellOk(mActivity)) {
         return;
      }
      if (!ADUtil.isReachLimit()) {
         return;
      }
      proportionAd();
   }

   public void addBaiduSplashAd(final String apId, final String adId) {
      // The app id is set on AdView before the SplashAd is built from adId.
      AdView.setAppSid(mActivity, apId);
      // Each callback logs a tracking event under AD_PV; failures, presents and clicks also record
      // an ad statistic for position sp1.
      SplashAdListener listener = new SplashAdListener() {

         @Override
         public void onAdDismissed() {
            TrackUtil.trackEvent(AD_PV, "baidu.ad.dismiss");
         }

         @Override
         public void onAdFailed(String reason) {
            TrackUtil.trackEvent(AD_PV, "baidu.ad.fail");
            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.f, StatisBusiness.Action.f);
         }

         @Override
         public void onAdPresent() {
            TrackUtil.trackEvent(AD_PV, "baidu.ad.present");
            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.v, StatisBusiness.Action.v);
         }

         @Override
         public void onAdClick() {
            TrackUtil.trackEvent(AD_PV, "baidu.ad.click");
            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.c, StatisBusiness.Action.c);
         }
      };
      // The SplashAd renders into mADContainerLayout; the instance is not kept, because its
      // results arrive through the listener.
      new SplashAd(this, mADContainerLayout, listener, adId, true);
   }

   public void addGDTSplashAd(final String apId, final String adId) {
      // These callbacks log under the splash.test category; only a click also records an ad
      // statistic.
      SplashADListener listener = new SplashADListener() {

         @Override
         public void onADDismissed() {
            TrackUtil.trackEvent("splash.test","gdt.ad.dismissed");
         }

         @Override
         public void onNoAD(AdError adError) {
            TrackUtil.trackEvent("splash.test","gdt.ad.fail");
         }

         @Override
         public void onADExposure() {

         }

         @Override
         public void onADPresent() {
            TrackUtil.trackEvent("splash.test","gdt.ad.present");
         }

         @Override
         public void onADClicked() {
            TrackUtil.trackEvent("splash.test", "gdt.ad.click");
            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.sp1, StatisBusiness.Event.c, StatisBusiness.Action.c);
         }

         @Override
         public void onADTick(long millisUntilFinished) {
            TrackUtil.trackEvent("splash.test","gdt.ad.tick");
         }
      };
      // rlayoutJumpSplashForGDT is handed to SplashAD as its skip view, and the ad is fetched and
      // shown inside mADContainerLayout.
      new SplashAD(mActivity, rlayoutJumpSplashForGDT, apId, adId, listener, 0)
              .fetchAndShowIn(mADContainerLayout);
   }

   /**
    * 展示穿山甲开屏广告
    * @param apId 穿山甲apId
    * @param adId 穿山甲adId
    */
   private void addCSJSplashAd(final String apId, final String adId) {
      //adId 开屏广告位id
      TTAdManager ttAdManager = TTAdManagerHolder.get();
      // Builds an ad-loading client from the shared TTAdManager; the AdSlot asks for a 1080 × 1920
      // image for adId, and the trailing 3000 is the load timeout in milliseconds, after which
      // onTimeout is called.
      TTAdNative mTTAdNative = ttAdManager.createAdNative(this);
      mTTAdNative.loadSplashAd(new AdSlot.Builder()
              .setCodeId(adId)
              .setSupportDeepLink(false)
              .setImageAcceptedSize(1080, 1920)
              .build(), new TTAdNative.SplashAdListener() {
         @Override
         @MainThread
         public void onError(int code, String message) {
            // Load errors are only logged; the countdown still ends the splash.
            Log.d(TAG, message);
         }

         @Override
         @MainThread
         public void onTimeout() {
         }

         @Override
         @MainThread
         public void onSplashAdLoad(TTSplashAd ad) {
            Log.d(TAG, "开屏广告请求成功");
            // A null ad or a null splash view leaves the container as it was.
            if (ad == null) {
               return;
            }
            //获取SplashView
            View view = ad.getSplashView();
            if (view == null) {
               return;
            }
            // Clears anything already in the container so that only this splash view shows.
            mADContainerLayout.removeAllViews();
            //把SplashView 添加到ViewGroup中
            mADContainerLayout.addView(view);
            //不允许sdk自己管理倒计时
            ad.setNotAllowSdkCountdown();
            // These callbacks only log, and none of them calls goNextPage, so the activity's own
            // timer still decides when to leave.
            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
               @Override
               public void onAdClicked(View view, int type) {
                  Log.d(TAG, "onAdClicked");
               }

               @Override
               public void onAdShow(View view, int type) {
                  Log.d(TAG, "onAdShow");
               }

               @Override
               public void onAdSkip() {
                  Log.d(TAG, "onAdSkip");
               }

               @Override
               public void onAdTimeOver() {
                  Log.d(TAG, "onAdTimeOver");
               }
            });
         }
      }, 3000);
   }

   /**
    * The skip control goes to the next page at once instead of waiting for the countdown's
    * onFinish.
    */
   @OnClick(R.id.rlayout_jump_splash)
   public void onViewClicked() {
      TrackUtil.trackEvent("splash.test", "baidu.ad.jump");
      goNextPage();
   }

   private void proportionAd() {
      thirdPartAd();
   }

   private void thirdPartAd() {
      try {
         // The account name was saved by loadAppConfig on an earlier run; a value that matches
         // none of the three constants loads no ad.
         String splashAdUseAccount = Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getSplashAdUseAccount();
         if (Constants.AD_USE_ACCOUNT_BAIDU.equals(splashAdUseAccount)) {
            addBaiduSplashAd("BAIDU_APP_SID_PLACEHOLDER",
                    "BAIDU_SPLASH_POS_ID_PLACEHOLDER");
         } else if (Constants.AD_USE_ACCOUNT_TENCENT.equals(splashAdUseAccount)) {
            addGDTSplashAd("GDT_APP_ID_PLACEHOLDER",
                    "GDT_SPLASH_POS_ID_PLACEHOLDER");
         } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(splashAdUseAccount)) {
            addCSJSplashAd("",
                    "CSJ_SPLASH_CODE_ID_PLACEHOLDER");
         }
      } catch (Exception ex) {
         // An exception thrown while starting an ad load is logged, and the splash carries on
         // without an ad.
         Log.e(TAG, ex.getMessage());
      }
   }

   @Override
   @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
   public void setSplashImage(@NonNull String url) {

   }
}
