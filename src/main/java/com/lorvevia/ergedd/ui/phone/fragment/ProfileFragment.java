/*
 * Shows the downloads screen: a two-page pager of downloaded videos and albums, a top bar with an
 * edit/cancel toggle, a bottom edit frame with select-all and delete, a storage usage bar and a
 * promotion entry. The pages and this fragment talk only through EventBus. Taps here post
 * ProfileDownloadDeleteEvent, and this fragment's own handler receives the same events and
 * switches the edit frame and button labels. Events from elsewhere show or hide the edit button,
 * report selection counts or jump to a page. Two config requests fill the promotion entry, and the
 * cache bar is redrawn on resume and when the fragment is shown again.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AppConfig;
import com.lorvevia.ergedd.data.PromotionConfig;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.ProfileEditMenuEvent;
import com.lorvevia.ergedd.event.ShowOrHideEditeTextEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.util.LinearGradientUtil;
import com.lorvevia.ergedd.util.SmartTabLayoutUtils;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.MainTopBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.brironix.ergedd.api.Api;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Each EventBus handler below reads the views that onCreateView looks up, so events are expected
 * only after onCreateView has run.
 */
public class ProfileFragment extends UIBaseFragment {
    public static final String TAG = "ProfileFragment";
    private SupportViewPagerFixed mContainerPage;
    private FragmentPagerItemAdapter mPageAdapter;
    private TextView mDeleteText;
    private TextView mSelectAllText;
    private LinearLayout mEditFrame;
    private TextView cacheText;
    private ProgressBar cacheProgressBar;
    private ImageView mChangeCacheIv;
    private MainTopBar mTopBar;
    private TextView mEditText;
    private View bottomBar;
    PromotionConfig promotionConfig;
    TextView promotionText;
    View promotionContainer;
    private int mPreviousScrollState;
    private int mScrollState;
    private RelativeLayout mEditLayout;
    private SmartTabLayout tab;
    /**
     * Sized 2, one slot per pager page; generateFragmentAdapter fills both slots, and tabScrolled
     * indexes linearGradientUtils the same way.
     */
    private int[] tabIndicatorColors = new int[2];
    private int[] tabTextColors = new int[2];
    private int tabTextUnSelectColor;
    /**
     * Each entry blends from the unselected text color toward black, and tabScrolled uses it to
     * tint a tab title by scroll offset.
     */
    LinearGradientUtil[] linearGradientUtils = new LinearGradientUtil[2];

    /**
     * Page name passed to TrackUtil for both promotion click events.
     */
    String pv = "mine";

    @Override
    public void initImmersionBar() {
        // Gives the status bar the same yellow as the tab indicator and lays content out below it.
        super.initImmersionBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_FFD000).autoDarkModeEnable(false).flymeOSStatusBarFontColor(R.color.white).init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers when the view is first created and unregisters only in onDestroy.
        // Handlers named onEventMainThread are delivered on the main thread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated with no parent, so the root's layout params come from whatever container later
        // attaches it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_profile, null);

        mContainerPage = view.findViewById(R.id.pager_profile_container);
        mDeleteText = view.findViewById(R.id.tv_profile_delete);
        mSelectAllText = view.findViewById(R.id.tv_profile_select_all);
        mEditFrame = view.findViewById(R.id.llayout_profile_edit_frame);
        mEditLayout = view.findViewById(R.id.rlayout_profile_edit_frame);
        tab = view.findViewById(com.csdigit.parentschild.video.R.id.smart_top_bar);
        cacheText = view.findViewById(R.id.cache_text);
        cacheProgressBar = view.findViewById(R.id.cache_progress);
        mChangeCacheIv = view.findViewById(R.id.iv_change_cache);
        promotionText = view.findViewById(R.id.promotion_text);
        promotionContainer = view.findViewById(R.id.promotion_container);
        bottomBar = view.findViewById(R.id.promotion_entrance);
        mTopBar = view.findViewById(R.id.main_top_bar);
        mEditText = mTopBar.findViewById(R.id.tv_profile_edit);
        mDeleteText.setEnabled(false);
        // A limit of 3 is more than the two pages, so both page fragments stay alive and flushData
        // can reach them.
        mContainerPage.setOffscreenPageLimit(3);
        mTopBar.render(2);
        // Both this call and requestCacheAd set the promotion label and click listener. Whichever
        // response arrives last decides what the entry shows, regardless of which request was sent
        // first.
        requestWechat();

        generateFragmentAdapter();
        bindEvent();
        requestCacheAd();
        renderCacheUsage();
        return view;
    }

    private void generateFragmentAdapter() {
        // init view pager
        tabTextUnSelectColor = getContext().getResources().getColor(R.color.color_444444);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AutoSizeUtils.dp2px(getActivity(), 28), AutoSizeUtils.dp2px(getActivity(), 28), 1.0f);


        Bundle bundleVideo = new Bundle();
        bundleVideo.putString("PARAMS_AUDIO_OR_VIDEO", "TAG_VIDEO");
        FragmentPagerItem fragmentPagerItemVideo = FragmentPagerItem.of("视频", ProfileDownloadFragment.class, bundleVideo);
        FragmentPagerItem fragmentPagerItemVideoAlbum = FragmentPagerItem.of("专辑", ProfileDownloadAlbumFragment.class, new Bundle());

        creator.add(fragmentPagerItemVideo);
        tabIndicatorColors[0] = getResources().getColor(R.color.color_FFD000);
        tabTextColors[0] = getResources().getColor(R.color.color_444444);
        linearGradientUtils[0] = new LinearGradientUtil(tabTextUnSelectColor, Color.BLACK);

        creator.add(fragmentPagerItemVideoAlbum);
        tabIndicatorColors[1] = getResources().getColor(R.color.color_FFD000);
        tabTextColors[1] = getResources().getColor(R.color.color_444444);
        linearGradientUtils[1] = new LinearGradientUtil(tabTextUnSelectColor, Color.BLACK);


        mPageAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        mContainerPage.setAdapter(mPageAdapter);
        tab.setViewPager(mContainerPage);
        tab.setSelectedIndicatorColors(tabIndicatorColors);
        tab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Every tab click plays the last sound in TAB_SELECTED_SOUNDS.
                SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[ SoundTool.TAB_SELECTED_SOUNDS.length- 1]);
                mContainerPage.setCurrentItem(position);
            }
        });
        // Restores the page saved by onPageSelected. Text colors are applied directly because
        // setCurrentItem may not fire onPageSelected when the page index does not change.
        int lastTab = Preferences.getPreferences(mActivity).getLastSelectCacheTab();
        mContainerPage.setCurrentItem(lastTab);
        SmartTabLayoutUtils.setSelectTabTvColorForVideo(tab, lastTab, tabTextColors,  Color.BLACK);
    }

    private void bindEvent() {
        mTopBar.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("video.home", "setting.click");
                openSettings();
            }
        });


        mChangeCacheIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage-switch icon reuses the top bar's left icon handler, so it also
                // tracks the event and opens settings.
                mTopBar.findViewById(R.id.iv_left).performClick();
            }
        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text holds the mode. While it reads "edit", a tap enters edit mode;
                // otherwise the tap cancels. This fragment's own handler then calls showEditFrame
                // or hideEditFrame, and those methods set the text back.
                if (getResources().getString(R.string.edit).equals(mEditText.getText())) {
                    //点击编辑
                    TrackUtil.trackEvent("video.home", "clearcache.click");
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_ENTER_EDIT",
                            -1, getPageType()));
                } else {
                    //点击取消
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL",
                            -1, getPageType()));
                }
            }
        });

        mDeleteText.setOnClickListener(new View.OnClickListener() {
            // Kept per listener instance, so the two-minute window resets when the view is
            // rebuilt. It starts at 0, so the first tap always opens the unlock dialog.
            private long lastConfirmTime = 0;

            @Override
            public void onClick(View v) {
                // 解锁确认后两分钟内只需普通确认
                if (System.currentTimeMillis() - lastConfirmTime < 120000L) {

                    new ZZOkCancelDialog.Build()
                            .setMessage("确认删除选中内容？")
                            .setTitle("提醒")
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage("是")
                            .setCancelMessage("否")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //点击确认
                                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CONFIRM",
                                            -1, getPageType()));
                                }
                            })
                            .setCancelListener(null)
                            .build(mActivity).show();

                } else {
                    new UnlockDialog(mActivity, "确认删除选中内容？", null, view -> {
                        //点击确认
                        lastConfirmTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CONFIRM",
                                -1,getPageType()));
                    }).show();
                }
            }
        });

        mSelectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's current text picks the action. While it reads "select all", a tap
                // posts ACTION_DELETE_ALL_SELECTED, and the handler below flips the label to
                // "cancel all"; the reverse tap flips it back.
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent(
                        getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCEL_ALL_SELECTED",
                        -1, getPageType()));
            }
        });

        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Frames are skipped while settling unless the settle directly follows a drag, so
                // a jump from a tab click or setCurrentItem does not tint titles frame by frame.
                // onPageSelected then sets the final colors.
                boolean skip = mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING;
                if (!skip) {
                    tabScrolled(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int index) {
                // Marking the previous state as settling makes later settling frames count as
                // skippable, so the colors set below are not overwritten by gradient frames.
                mPreviousScrollState = ViewPager.SCROLL_STATE_SETTLING;
                Fragment fragment = mPageAdapter.getPage(index);
                //退出了编辑删除状态
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL", 0, "VIDEO_AND_AUDIO"));
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).flushData();
                }
                switch (index) {
                    case 0:
                        TrackUtil.trackEvent("mine.video", "view");
                        break;
                    case 1:
                        TrackUtil.trackEvent("mine.video.album", "view");
                        break;
                    case 2:
                        TrackUtil.trackEvent("mine.audio", "view");
                        break;
                    default:
                        break;
                }
                // Saved here so that generateFragmentAdapter reopens this page the next time the
                // view is created.
                Preferences.getPreferences(mActivity).setLastSelectCacheTab(index);
                SmartTabLayoutUtils.setSelectTabTvColorForVideo(tab, index, tabTextColors, Color.BLACK);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Keeps the last two scroll states for the skip test in onPageScrolled.
                mPreviousScrollState = mScrollState;
                mScrollState = state;
            }
        });
        // Tracks the video page view once at setup. onPageSelected tracks later page changes.
        TrackUtil.trackEvent("mine.video", "view");
    }

    private void tabScrolled(int index, float positionOffset) {
        //index 头部 index+1 尾部
        if (positionOffset == 0f) {
            return;
        }
        ((TextView)tab.getTabAt(index)).setTextColor(linearGradientUtils[index].getColor(positionOffset));
        ((TextView)tab.getTabAt(index + 1)).setTextColor(linearGradientUtils[index + 1].getColor(1- positionOffset));
    }

    /**
     * 隐藏编辑状态
     */
    private void hideEditFrame() {
        // Restores browse mode: the promotion bar comes back, the labels reset, and delete is
        // disabled again so that a later edit session starts with nothing to delete.
        bottomBar.setVisibility(View.VISIBLE);
        mDeleteText.setVisibility(View.GONE);
        mSelectAllText.setVisibility(View.GONE);
        mEditFrame.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);

        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mEditText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);
    }

    /**
     * 显示编辑状态
     */
    private void showEditFrame() {
        // Delete stays disabled here. Only an ACTION_DELETE_VIDEO_SELECTED event with a nonzero
        // count enables it.
        bottomBar.setVisibility(View.GONE);
        mDeleteText.setVisibility(View.VISIBLE);
        mEditFrame.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.VISIBLE);

        mSelectAllText.setVisibility(View.VISIBLE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mEditText.setText(R.string.cancel);
    }

    @Override
    public void flushData() {
        // mPageAdapter is null until onCreateView has run. A page the adapter has not created
        // comes back null, and the instanceof test skips it.
        if (mPageAdapter != null) {
            for (int i = 0; i < mPageAdapter.getCount(); i++) {
                Fragment fragment = mPageAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).flushData();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView. Because registration lasts until
        // onDestroy, events can still arrive after the view is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onEventMainThread(ProfileEditMenuEvent event) {
        if (mEditText != null) {
            // Changing clickability keeps the edit button visible but lets other code block taps
            // on it.
            mEditText.setClickable(event.isCanClick());
        }
    }

    public void onEventMainThread(SkipDownloadPageEvent event) {
        // Maps the label in the event to a page: the video label selects page 0 and the audio
        // label selects page 1. Any other label leaves the page unchanged.
        if ("视频".equals(event.mVideoOrAudio)) {
            mContainerPage.setCurrentItem(0);
        }
        if ("音频".equals(event.mVideoOrAudio)) {
            mContainerPage.setCurrentItem(1);
        }
    }


    /**
     * 根据当前tab，显示或隐藏编辑按钮(隐藏时同时退出编辑状态)
     */
    public void onEventMainThread(ShowOrHideEditeTextEvent event) {
        // The event applies only when its type matches the page now shown: page 0 takes VIDEO,
        // page 1 takes AUDIO, and both take VIDEO_AND_AUDIO. An event for another page type is
        // ignored.
        int currentTabIndex = mContainerPage.getCurrentItem();
        if (currentTabIndex == 0) {
            if (event.isVideoOrAudio.equals("VIDEO") ||
                    event.isVideoOrAudio.equals("VIDEO_AND_AUDIO")) {
                mEditText.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
                // Hiding the button also leaves edit mode. Showing it resets the label to "edit"
                // so that the next tap enters edit mode.
                if (!event.isShow) {
                    hideEditFrame();
                } else {
                    mEditText.setText(R.string.edit);
                }
            }
        } else if (mContainerPage.getCurrentItem() == 1) {
            if (event.isVideoOrAudio.equals("AUDIO") ||
                    event.isVideoOrAudio.equals("VIDEO_AND_AUDIO")) {
                mEditText.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
                if (!event.isShow) {
                    hideEditFrame();
                } else {
                    mEditText.setText(R.string.edit);
                }
            }
        }

    }

    public void onEventMainThread(ProfileDownloadDeleteEvent event) {
        // Handles both the events this fragment posts and those from the pages. Actions not listed
        // are ignored.
        switch (event.mAction) {
            case "ACTION_DELETE_ENTER_EDIT"://点击已下载页面的管理按钮
                showEditFrame();
                break;
            case "ACTION_DELETE_CANCEL"://点击已下载页面的取消按钮,进入浏览状态
                hideEditFrame();
                break;
            case "ACTION_DELETE_ALL_SELECTED"://进入已下载数据管理页面后，选中了全部选项,按钮显示为取消全选
                mSelectAllText.setText(R.string.cancel_all_selected);
                break;
            case "ACTION_DELETE_NOT_ALL_SELECTED"://进入已下载数据管理页面后，有取消的选项（全选按钮变为非全选的状态）
            case "ACTION_DELETE_CANCEL_ALL_SELECTED"://进入已下载数据管理页面后,点击取消全选
                mSelectAllText.setText(R.string.all_selected);
                break;
            case "ACTION_DELETE_VIDEO_SELECTED":
                // For example, a count of 3 shows "删除(3)" in the main color with delete enabled,
                // and a count of 0 shows plain "删除" in gray with delete disabled.
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除" : "删除(" + event.mSelectedCounts + ")");
                mDeleteText.setTextColor(event.mSelectedCounts == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                mDeleteText.setEnabled(event.mSelectedCounts != 0);
                break;
            case "ACTION_DELETE_CONFIRM":
                hideEditFrame();
                break;
        }
    }


    private void openSettings() {
        SettingActivity.start(mActivity);
    }

    final String getPageType() {
        // Tags each posted delete event with the page it comes from: index 1 gives ALBUM, index 2
        // gives AUDIO, and index 0 or any other index gives VIDEO.
        switch (mContainerPage.getCurrentItem()) {
            case 1:
                return "ALBUM";
            case 2:
                return "AUDIO";
            default:
                return "VIDEO";
        }
    }

    private void requestCacheAd() {
        Api.config().cachePromotion().enqueue(new BaseApiListener<PromotionConfig[]>() {
            @Override
            protected void onApiSuccess(PromotionConfig[] response) {
                // An empty or null response keeps whatever label and listener were set before, for
                // example by requestWechat.
                if (response == null || response.length == 0) return;
                PromotionConfig cfg = null;
                // Only the first entry with isShow() set is used; if none is set, the entry is
                // left unchanged.
                for (PromotionConfig temp : response) {
                    if (temp.isShow()){
                        cfg = temp;
                        break;
                    }
                }
                promotionConfig = cfg;
                if (promotionConfig == null) {
                    return;
                }
                promotionText.setText(promotionConfig.getTitle());
                promotionContainer.setOnClickListener(view -> {
                    // The listener reads the promotionConfig field at tap time, so it uses the
                    // latest config. The saved "click:"+url key records that this URL was tapped.
                    Preferences.getPreferences(BabySongApplicationProxy.getApplication()).save("click:" + promotionConfig.getUrl(), "1");
                    TrackUtil.trackEvent(pv, "promotion.click", promotionConfig.getTitle(), 1L);
                    Utility.disableFor1Second(view);
                    Utility.parseTargetUrl(mActivity, promotionConfig.getUrl());
                });
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    private void requestWechat() {
        Api.config().appConfig().enqueue(new BaseApiListener<AppConfig[]>() {
            @Override
            protected void onApiSuccess(AppConfig[] response) {
                // Only the first AppConfig is used, and only its URL reaches the click handler.
                if (response == null || response.length == 0) return;
                String url = response[0].getWechat_url();
                String title = response[0].getWechat_slogan();
                promotionText.setText("关注微信");
                promotionContainer.setOnClickListener(view -> {
                    TrackUtil.trackEvent(pv, "promotion.click", "关注微信", 1L);
                    Utility.disableFor1Second(view);
                    Utility.parseTargetUrl(mActivity, url);
                });

            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the label still appears, but tapping it only records the click event.
                promotionText.setText("关注微信");
                promotionContainer.setOnClickListener(view -> {
                    TrackUtil.trackEvent(pv, "promotion.click", "关注微信", 1L);
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage may change while another screen is in front, so the usage bar is recomputed each
        // time the fragment resumes.
        renderCacheUsage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // show() brings no onResume: the cache usage and the download lists are read again.
        if (!hidden && isResumed()) {
            renderCacheUsage();
            flushData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void renderCacheUsage() {
        // Returns before onCreateView has looked up the views.
        if (cacheText == null || cacheProgressBar == null) {
            return;
        }
        long used =  StorageUtils.getTotalCacheSize();
        // The total counts the cache as part of the space, so the bar shows the cache's share. For
        // example, a 2 GB cache with 8 GB free gives a 10 GB total and a progress of 200 out of
        // 1000.
        long total = StorageUtils.getAvailableSize() + used;
        cacheProgressBar.setMax(1000);
        cacheProgressBar.setProgress((int) (used * 1000.0f / total));
        cacheText.setText(String.format("已占用空间 %1s / 可用空间 %2s", StorageUtils.formatBytes(used), StorageUtils.formatBytes(total)));
        // Above 990 out of 1000, meaning over 99% used, the storage-switch icon is shown, but only
        // when an SD card is present.
        if (cacheProgressBar.getProgress() > 990 && StorageUtils.hasSdcard()) {
            mChangeCacheIv.setVisibility(View.VISIBLE);
        } else {
            mChangeCacheIv.setVisibility(View.GONE);
        }
    }
}
