/*
 * Shows a paged vertical list of home video items with pull-to-refresh, load-more on scroll, and
 * optional native ads added after each batch. On first creation it shows the first page from a
 * JSON string cached in preferences, or fetches it from the network when none is stored. loadDatas
 * requests the current page, and handelHomeItems either replaces or appends the videos, then
 * advances page. The scroll listener, loadDatas and handelHomeItems share the page, isReachEnd and
 * inLoadingMore fields. onCreateView registers the fragment on EventBus so download events reach
 * the adapter, and onDestroyView unregisters it.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoCollectionFragment extends UIBaseFragment implements UIBaseFragment.IVisibileListener {
    /**
     * Tracked with "view" each time onCreateView runs, including when the cached rootView is
     * reused.
     */
    private static final String PV = "video.home.selected";
    private static final String TAG = "VideoCollectionFragment";
    private LinearLayoutManager mLayoutManager;
    private VideoCollectionAdapter mVideoListAdapter;

    private ProgressBar mLoadingBar;
    private ImageView mNetWorkErrorDefaultImg;
    private RecyclerView mRvVideoList;
    private PtrPendulumLayout mPtrLayout;

    /**
     * Banner responses are added with addAll and the list is never cleared, so each successful
     * banner call appends to what earlier calls stored.
     */
    private List<Banner> mCollectionBannerModels = new ArrayList<>();

    private View rootView;
    /**
     * Set by handelHomeItems when a page comes back null or empty, and cleared by a refresh that
     * returns videos; while true, scrolling requests no more pages.
     */
    private boolean isReachEnd = false;

    /**
     * True only while a load-more request is in flight, so scrolling cannot start a second one;
     * refresh requests never touch it.
     */
    private boolean inLoadingMore = false;

    private static final String pv = "info.flow.choiceness";
    /**
     * The one live native ad loader; addInfoFolwAd destroys it before creating another, and
     * onDestroyView destroys it for good.
     */
    private BaiduNative     baidu;   //百度


    /**
     * Next page to request; it starts at 1 and grows by one per handled batch.
     */
    private int page = 1;

    //跳转下载页面的处理事件
    public void onEventMainThread(SkipDownloadPageEvent event) {
        if (mVideoListAdapter != null) {
            mVideoListAdapter.jumpToDownloadPage(event);
        }
    }

    public void onEventMainThread(VideoDownloadEvent event) {
        if (mVideoListAdapter != null) {
            mVideoListAdapter.notifyItemDownloadData(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view re-creation, so the views, adapter and loaded data are built only
        // once; a reused view must first leave its old parent, because a View can have only one
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_collection, null);

            initView(rootView);
            initData();
            requestData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Registered on every onCreateView and unregistered on every onDestroyView, so the two
        // calls stay balanced.
        setListener(this);
        EventBus.getDefault().register(this);
        TrackUtil.trackEvent(PV, "view");
        return rootView;
    }

    private void initView(View rootView) {
        mPtrLayout = rootView.findViewById(R.id.layout_ptr);
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh requests page 10 at the lowest: page 3 becomes 10,
                // while 14 stays 14.
                if (page < 10) {
                    page = 10;
                }
                // Refresh mode skips the inLoadingMore flag and ends by calling refreshComplete on
                // this layout.
                loadDatas(true);
            }
        });
        mRvVideoList = rootView.findViewById(R.id.rv_video_collection_list);
        mNetWorkErrorDefaultImg = rootView.findViewById(R.id.img_network_error_default);
        mLoadingBar = rootView.findViewById(R.id.pbar_network_error_loading);
    }

    private void initData() {
        mRvVideoList.setHasFixedSize(true);
        // With no item animator, adapter change notifications redraw items without animation.
        mRvVideoList.setItemAnimator(null);
        mVideoListAdapter = new VideoCollectionAdapter(mActivity, "精选");
        mVideoListAdapter.setHasStableIds(true); //设置唯一标识
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false);

        mRvVideoList.setLayoutManager(mLayoutManager);
        mRvVideoList.setAdapter(mVideoListAdapter);
        mRvVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging waits until at least one video is shown, so scrolling over other items
                // alone never loads more.
                if (mVideoListAdapter.getVideoItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();


                if (!isReachEnd && !inLoadingMore) {
                    // Example: with 30 items and item 25 the last visible, 25 >= 30 - 5 holds, so
                    // a downward scroll (dy > 0) loads the next page; scrolling up never does.
                    if ((lastVisibleItem >= totalItemCount - 5) && dy > 0) {
                        //上拉
                        loadDatas(false);
                    }
                }
            }
        });
    }


    private void requestData() {
        requestRecommendPoster();

        try {
            // Reads a first page cached under this key; it is used at most once.
            String first_page_collection_video_json = Preferences.getPreferences(getContext()).getStringByKey("key_first_page_collection_video");


            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<HomeItem>>() {
            }.getType();
            // Gson returns null for null or empty input, which leads to the network load in the
            // else branch.
            ArrayList<HomeItem> list_video = gson.fromJson(first_page_collection_video_json, listType);

            if (list_video != null && list_video.size() > 0) {
                // Showing the cached page also advances page, so the next load asks for the
                // following page, e.g. 1 becomes 2.
                handelHomeItems(list_video.toArray(new HomeItem[list_video.size()]), false);
            } else {
                loadDatas(false);
            }
            // Reached only when parsing succeeded; if an exception is thrown first, the catch
            // loads from the network and the stored string stays.
            Preferences.getPreferences(getContext()).setStringByKey("key_first_page_collection_video", "");
        } catch (Exception e) {
            loadDatas(false);
        }
    }

    private void requestRecommendPoster() {
    }

    private void requestBannerData() {
        //当市场为google时，不请求该接口数据
        if (ChannelUtil.isGooglePlay()) return;
        // Null or empty banner arrays are ignored, and failures are dropped without a message.
        Api.config().banners().enqueue(new BaseApiListener<Banner[]>() {
            @Override
            protected void onApiSuccess(Banner[] banner) {
                if (banner == null || banner.length == 0) {
                    return;
                }
                mCollectionBannerModels.addAll(Arrays.asList(banner));
                //更新Adapter中的数据
                mVideoListAdapter.setBannerList(mCollectionBannerModels);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    private void requestRecommendPlaylist() {
        // On the Google Play channel only albums with isCopyright_sensitive() == 0 are kept, then
        // the list is capped at 10. Example: 16 albums with 3 sensitive leave 13, and the first 10
        // are passed on.
        Api.album().getRecommendAlbums("new", 0, 16).enqueue(new BaseApiListener<Album[]>() {
            @Override
            protected void onApiSuccess(Album[] obj) {
                if (obj == null || obj.length == 0) {
                    return;
                }

                //google渠道下过滤版权敏感的专辑
                List<Album> albumList = new ArrayList<>();
                if (ChannelUtil.isGooglePlay()) {
                    for (Album item : obj) {
                        if (item.isCopyright_sensitive() == 0) {
                            albumList.add(item);
                        }
                    }
                } else {
                    for (Album item : obj) {
                        albumList.add(item);
                    }
                }

                List<Album> albums = albumList;
                if (albumList.size() > 10) {
                    // subList returns a view backed by albumList, not a copy.
                    albums = albumList.subList(0, 10);
                }
                mVideoListAdapter.setRecommendAlbum(albums);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast(error);
            }
        });
    }

    /**
     * Used for the first batch: it shows the list and hides the loading bar, the error image and
     * the loading bar's parent container.
     */
    private void showVideos(List<HomeItem> homeItems) {
        mVideoListAdapter.addVideoList(homeItems);
        mRvVideoList.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        mNetWorkErrorDefaultImg.setVisibility(View.GONE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    private void addVideos(List<HomeItem> homeItems) {
        mVideoListAdapter.addVideoList(homeItems);
    }

    /**
     * Error state: it hides the list, the loading bar and that bar's parent, and makes the error
     * image visible.
     */
    private void hideVideos() {
        mRvVideoList.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mNetWorkErrorDefaultImg.setVisibility(View.VISIBLE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the adapter refresh its items each time the fragment resumes.
        mVideoListAdapter.flushData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the ad loader and leaves EventBus, balancing the register call in onCreateView.
        if (baidu != null) {
            baidu.destroy();
            baidu = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void flushData() {
        mVideoListAdapter.flushData();
        super.flushData();
    }

    private void loadDatas(final boolean refresh) {
        // Only load-more turns on the footer loading state; a refresh shows its progress through
        // the pull-to-refresh layout.
        if (!refresh) {
            inLoadingMore = true;
            mVideoListAdapter.setVideoLoading(inLoadingMore);
        }

        // The page size is 12 and the page number comes from the shared page field, so each
        // success moves on to the next page.
        Api.video().homeItems(5, "new", page, 12, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] obj) {
                // Both the success and failure paths clear the loading state first, so a failed
                // request does not block later scrolling or refreshes.
                if (!refresh) {
                    //加载更多
                    inLoadingMore = false;
                    mVideoListAdapter.setVideoLoading(inLoadingMore);
                } else { //下拉刷新
                    mPtrLayout.refreshComplete();
                }
                handelHomeItems(obj, refresh);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                try {
                    if (!refresh) {
                        //加载更多
                        inLoadingMore = false;
                        mVideoListAdapter.setVideoLoading(inLoadingMore);
                    } else { //下拉刷新
                        mPtrLayout.refreshComplete();
                    }
                    Toast.makeText(BabySongApplicationProxy.getApplication(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    // getItemCount, not getVideoItemCount, is checked, so the error view appears
                    // only when the adapter holds no items of any kind.
                    if (mVideoListAdapter.getItemCount() == 0) {
                        hideVideos();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handelHomeItems(HomeItem[] obj, boolean refresh) {
        try {
            // A null or empty page marks the end, so scrolling stops asking for more. A refresh
            // with videos starts the list anew.
            if (obj == null || obj.length == 0) {
                isReachEnd = true;
            } else if (refresh) {
                isReachEnd = false;
            }
            // An empty page with no videos yet shows the error view. Example: the first request
            // returns [] and getVideoItemCount() is 0, so hideVideos runs and page stays
            // unchanged.
            if (obj != null && obj.length == 0 && mVideoListAdapter.getVideoItemCount() == 0) {
                hideVideos();
                return;
            }

            // An empty refresh keeps the current list as it is; isReachEnd was already set above.
            if (refresh && obj != null && obj.length == 0) {
                return;
            }

            ArrayList<HomeItem> homeItems = new ArrayList<>();
            homeItems.addAll(Arrays.asList(obj));
            // A refresh replaces the list, and load-more appends to it. The very first batch, a
            // refresh's too, goes through showVideos so that the loading and error views get hidden.
            if (refresh && mVideoListAdapter.getVideoItemCount() > 0) {
                mVideoListAdapter.setVideoList(homeItems);
            } else {
                if (mVideoListAdapter.getVideoItemCount() == 0) {
                    showVideos(homeItems);
                } else {
                    addVideos(Arrays.asList(obj));
                }
            }
            // Runs after each handled batch, so every batch can replace the previous ad loader
            // with a fresh request.
            loadAd();
            // page advances after every batch that gets this far, whether it came from the
            // cache or the network.
            page++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {
        // Ads load only when the info-flow preference equals "1", ADUtil.isReachLimit() returns
        // true and the user is not a VIP.
        if (("1".equals(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getErgeInfoFlowShow()) && ADUtil.isReachLimit() && !ADUtil.isVip())) {
            addInfoFolwAd();
        }
    }

    private void addInfoFolwAd() {
        TrackUtil.trackEvent(pv, "baidu.ad.ready");
        AdSettings.setKey(new String[]{
                "baidu", "中国"
        });
        AdView.setAppSid(mActivity, "");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        // The old loader is destroyed before it is replaced, so at most one request can deliver
        // ads to the adapter.
        if (baidu != null) {
            baidu.destroy();
        }
        baidu = new BaiduNative(mActivity, "", new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                TrackUtil.trackEvent(pv, "baidu.ad.fail");
            }

            @Override
            public void onNativeLoad(List<NativeResponse> resList) {
                // An empty result is ignored, so the adapter keeps any ads it got earlier.
                if (resList.size() > 0) {
                    if (mVideoListAdapter != null) {
                        mVideoListAdapter.setnResList(resList);
                    }

                    TrackUtil.trackEvent(pv, "baidu.ad.show");
                }
            }
        });
        // 下载类广告的确认弹窗策略
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        // The request is asynchronous; its results arrive in the listener above.
        baidu.makeRequest(requestParameters);
    }

    @Override
    public void onVisibile() {
        // Each time this fragment becomes visible, it sets the statistics report's level-one
        // source to vm.
        SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vm.toString());
    }
}
