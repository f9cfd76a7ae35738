/*
 * Loads album categories from the API and shows them as swipeable tabs, each backed by its own
 * fragment, with the error image shown in their place when loading fails. onCreateView finds the
 * views and binds listeners. onResume then starts the request if no adapter exists yet. On success
 * generateFragmentAdapter builds one page per category and shows the pager. currentIndex is shared
 * across methods: it holds the selected page, is saved and restored across re-creation, and picks
 * the category behind the level-one statistic. During swipes, onPageScrolled blends the text
 * colors of the two tabs involved.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AlbumCategory;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.LinearGradientUtil;
import com.lorvevia.ergedd.util.SmartTabLayoutUtils;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.view.MainTopBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.brironix.ergedd.api.Api;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoFragmentV3 extends UIBaseFragment {

    public static final String TAG = "VideoFragmentV3";

    /**
     * Page name used as the first argument of the top-bar and tab-click TrackUtil events, and
     * passed to QueryActivity.show.
     */
    private static final String PV = "video.home";

    /**
     * Bundle key under which onSaveInstanceState stores currentIndex; onCreate reads it back with
     * 0 as the default.
     */
    private static final String INTENT_SAVEINSTANCESTATE_INDEX = "intent_saveinstancestate_index";


    /**
     * Categories in page order: generateFragmentAdapter adds one page per entry in list order, so
     * entry i backs page i.
     */
    private List<AlbumCategory> mCategoryplaylists = new ArrayList<>();

    private SmartTabLayout mTabLayout;
    private FragmentPagerItemAdapter mPageAdapter;
    private SupportViewPagerFixed mContainerPager;
    private ImageView mEmptyImage;
    private ProgressBar mLoadingBar;
    private MainTopBar mTopBar;

    /**
     * Updated by onPageSelected, restored in onCreate, applied when the adapter is built, and read
     * by setLevel1Data.
     */
    private int currentIndex = 0;
    private boolean isLoding = false;
     /**
      * One indicator color per tab; generateFragmentAdapter gives every entry the same color.
      */
     int[] tabIndicatorColors;
     String[] tabIndicatorImages;
    private int tabTextUnSelectColor;
     /**
      * One color blender per tab, indexed by page position; tabScrolled reads both position and
      * position + 1.
      */
     LinearGradientUtil[] linearGradientUtils;


    /**
     * Current scroll state of the view pager.
     * {@link ViewPager#SCROLL_STATE_IDLE},
     * {@link ViewPager#SCROLL_STATE_DRAGGING} or
     * {@link ViewPager#SCROLL_STATE_SETTLING}
     */
    private int mScrollState;

    /**
     * Previous scroll state of the view pager.
     * {@link ViewPager#SCROLL_STATE_IDLE},
     * {@link ViewPager#SCROLL_STATE_DRAGGING} or
     * {@link ViewPager#SCROLL_STATE_SETTLING}
     */
    private int mPreviousScrollState;


    /**
     * Name given to the extra first category by filterAlbumCategory; generateFragmentAdapter
     * matches it to choose VideoCollectionFragment.
     */
    final String collectionKey = "精选";
    final String songKey = "儿歌";
    final String cognitiveKey = "认知";
    final String manualKey = "手工";
    final String animationKey = "动画";
    final String toyKey = "玩具";
    final String spellKey = "拼读";

    /**
     * Tab count, set in generateFragmentAdapter and passed to SmartTabLayoutUtils when tab text is
     * recolored.
     */
    private int size;

    /***********************************************
     *     base methods
     ***********************************************/

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Uses the same color resource as the tab indicator in generateFragmentAdapter.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_f84769)
                .autoDarkModeEnable(false)
                .flymeOSStatusBarFontColor(R.color.white)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation; on re-creation the saved page index is kept so
        // generateFragmentAdapter reopens that tab.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(INTENT_SAVEINSTANCESTATE_INDEX, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Glide.get returns the shared Glide instance, so raising its memory category affects
        // image loading across the app, not only this fragment.
        Glide.get(getContext()).setMemoryCategory(MemoryCategory.HIGH);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_video, null);
        mTabLayout = view.findViewById(com.csdigit.parentschild.video.R.id.smart_top_bar);
        mTopBar = view.findViewById(R.id.main_top_bar);
        mTopBar.setLeftLayoutViewVisibility(View.INVISIBLE);
        mContainerPager = view.findViewById(R.id.pager_fragment_video_container);
        mEmptyImage = view.findViewById(R.id.img_network_error_default);
        mLoadingBar = view.findViewById(R.id.pbar_network_error_loading);
        // bindEvent dereferences mTopBar and mTabLayout, so it must run after the lookups above.
        bindEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTopBar != null) {
            mTopBar.render(0);
        }
        // A null adapter means the categories were never loaded. isLoding stops a second request
        // from starting while one is in flight. It is reset on failure or an empty reply, so the
        // next resume tries again.
        if (mPageAdapter == null && !isLoding) {
            isLoding = true;
            requestTotalSongsSheets();
        } else {
            // While a request is still in flight the adapter is null, and setLevel1Data returns at
            // once.
            setLevel1Data();
            Log.d("Level---->", "m_v_onResume "+currentIndex);
        }
    }

    /**
     * Sets the report's level-one source from the class of the page at currentIndex: vm for the
     * collection page, va plus the category id for album pages, and vh for BrandEntranceFragment.
     * For example, an album page at index 2 whose category id is 15 gives va followed by "_15".
     * Any exception, such as an index outside the list, is printed and the tag is left unchanged.
     */
    private void setLevel1Data() {
        try {
            if (mPageAdapter == null) {
                return;
            }
            Fragment fragment = mPageAdapter.getItem(currentIndex);
            if(fragment  instanceof VideoCollectionFragment) {
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vm.toString());
            } else  if(fragment  instanceof VideoAlbumFragment){
                // Page index matches the list index, since the collection category sits at position 0
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.va + "_" + mCategoryplaylists.get(currentIndex).getId());
            } else  if(fragment  instanceof BrandEntranceFragment){
                SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vh.toString());
            }
            Log.d("Level---->", "setLevel1Data "+currentIndex+"  "+SourceManager.getInstance().getReport().getL1());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindEvent() {
        // The unselected text color is the start color of every tab's gradient and is also passed
        // to SmartTabLayoutUtils.
        tabTextUnSelectColor = getContext().getResources().getColor(R.color.color_444444);
        mTopBar.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QueryActivity.show(PV);
                TrackUtil.trackEvent(PV, "head.click");
            }
        });
        mTopBar.setRightIconListener(view -> {
            TrackUtil.trackEvent(PV, "search.click");
            SearchVideoActivity.start(mActivity);
        });
        // SmartTabLayout passes the pager's events to this listener once setViewPager is called in
        // generateFragmentAdapter.
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No text gradient while settling unless the settle follows a drag (e.g. after a tab click)
                boolean showBigTab = !(mScrollState == ViewPager.SCROLL_STATE_SETTLING && mPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING);
                if (showBigTab) {
                    tabScrolled(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int currentItem) {
                // Overwriting the previous state here makes the onPageScrolled check false for the
                // rest of this settle, so blending stops once a page is chosen and the recolor
                // below sets the final tab colors.
                mPreviousScrollState = ViewPager.SCROLL_STATE_SETTLING;
                currentIndex = currentItem;

                // Page 0 is the collection category that filterAlbumCategory puts first, so it
                // gets a fixed event name. Other pages use their tab title: a title X gives
                // "video.home.X".
                if (currentItem == 0) {
                    TrackUtil.trackEvent("video.home.selected", "view");
                } else {
                    TrackUtil.trackEvent("video.home." + mPageAdapter.getPageTitle(currentItem), "view");
                }

                SmartTabLayoutUtils.setSelectTabTvColorForVideo(mTabLayout, currentItem, size, tabTextUnSelectColor, Color.BLACK);

                Log.d("Level---->", "onPageSelected "+currentIndex);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Keeps the last two states so onPageScrolled can tell a settle that follows a
                // drag from one started by setCurrentItem.
                mPreviousScrollState = mScrollState;
                mScrollState = state;
            }
        });
    }

    /**
     * 用于ViewPager切换过程中TabLayout上字体渐变过渡.
     *
     * @param position
     * @param positionOffset
     */
    private void tabScrolled(int position, float positionOffset) {
        // At offset 0 the pager rests exactly on position, which may be the last tab, so reading
        // position + 1 would pass the end of the arrays. Otherwise the two tabs get complementary
        // amounts: for position 1 and offset 0.25, tab 1 gets getColor(0.25) and tab 2 gets
        // getColor(0.75).
        if (positionOffset == 0) {
            return;
        }
        ((TextView) mTabLayout.getTabAt(position)).setTextColor(linearGradientUtils[position].getColor(positionOffset));
        ((TextView) mTabLayout.getTabAt(position + 1)).setTextColor(linearGradientUtils[position + 1].getColor(1 - positionOffset));
    }


    private void requestTotalSongsSheets() {
        Api.album().getAlbumCategories("new", 0, 100, 20).enqueue(new BaseApiListener<AlbumCategory[]>() {
            @Override
            protected void onApiSuccess(AlbumCategory[] response) {

                if (response != null && response.length > 0) {
                    if (ChannelUtil.isGooglePlay()) {
                        List<AlbumCategory> tmpCategory = new ArrayList<>();
                        for (AlbumCategory albumCategory : response) {
                            if (albumCategory.isCopyright_sensitive() == 0) {
                                tmpCategory.add(albumCategory);
                            }
                        }
                        mCategoryplaylists.addAll(filterAlbumCategory(tmpCategory));
                    } else {
                        mCategoryplaylists.addAll(filterAlbumCategory(Arrays.asList(response)));
                    }
                    // Exceptions from building the pages are caught and printed, so isLoding is
                    // still cleared below.
                    try {
                        generateFragmentAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null or empty reply shows the error image instead of the pager.
                    hideVideoFragment();
                }
                isLoding = false;
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast(error);
                hideVideoFragment();
                isLoding = false;
            }
        });
    }

    /**
     * Returns a copy of the input with a name-only collection category inserted at index 0, so [A,
     * B] becomes [collection, A, B]. A null or empty input gives an empty list, so there is never
     * a lone collection tab.
     */
    private List<AlbumCategory> filterAlbumCategory(List<AlbumCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            return new ArrayList<>();
        }

        // The copy is required because Arrays.asList returns a fixed-size list, and add(0, ...) on
        // it would throw UnsupportedOperationException.
        List<AlbumCategory> data = new ArrayList<AlbumCategory>(categories);
        AlbumCategory collectionCategory = new AlbumCategory();
        collectionCategory.setName(collectionKey);
        data.add(0, collectionCategory);
        return data;
    }

    private void getCollectionCategory(AlbumCategory collectionCategory) {
        collectionCategory.setName(collectionKey);
        collectionCategory.setColor(getResources().getColor(R.color.color_collection_category));
        collectionCategory.setIndicatorColors(getResources().getColor(R.color.color_collection_indicator));
        collectionCategory.setImageResourceId(R.drawable.ic_collection_new_category);
    }

    private void generateFragmentAdapter() {
        // The callback can arrive after the fragment has left its activity. Without an activity
        // there is no fragment manager, so nothing is built and mPageAdapter stays null.
        if (getActivity() == null) {
            return;
        }

        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);

        // All three arrays are sized to the category count, so index i of each pairs with page i.
        size = mCategoryplaylists.size();
        tabIndicatorColors = new int[size];
        tabIndicatorImages = new String[size];
        linearGradientUtils = new LinearGradientUtil[size];
        int tabIndicatorColorsIndex = 0;
        int indicatorColor = getContext().getResources().getColor(R.color.color_f84769);
        for (AlbumCategory category : mCategoryplaylists) {
            String name = category.getName();
            FragmentPagerItem fragmentPagerItem = null;
            // Matching is by name, so any category whose name equals collectionKey gets the
            // collection page and no argument bundle.
            switch (name) {
                case collectionKey:
                    fragmentPagerItem = FragmentPagerItem.of(name, VideoCollectionFragment.class);
                    break;
                default:
                    Bundle bundle = new Bundle();
                    // Album pages receive their category id and name in their arguments under
                    // these keys.
                    bundle.putInt("PARMS_PLAYLIST_ID", category.getId());
                    bundle.putString("PARMS_PLAYLIST_NAME", name);
                    fragmentPagerItem = FragmentPagerItem.of(name, VideoAlbumFragment.class, bundle);
            }
            creator.add(fragmentPagerItem);
            tabIndicatorColors[tabIndicatorColorsIndex] = indicatorColor;
            linearGradientUtils[tabIndicatorColorsIndex] = new LinearGradientUtil(tabTextUnSelectColor, Color.BLACK);
            tabIndicatorColorsIndex++;
        }

        // The adapter must be set on the pager before setViewPager, because the tab layout builds
        // its tabs from the pager's adapter.
        mPageAdapter = new FragmentPagerItemAdapter(getActivity().getSupportFragmentManager(), creator.create());
        mContainerPager.setAdapter(mPageAdapter);
        mTabLayout.setViewPager(mContainerPager);
        mTabLayout.setSelectedIndicatorColors(tabIndicatorColors);

        mTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {

            @Override
            public void onTabClicked(int position) {
                onTabClick(position);
            }
        });

        // Applies the restored index: the tab colors first, then the page itself. A saved index of
        // 3 reopens page 3.
        SmartTabLayoutUtils.setSelectTabTvColorForVideo(mTabLayout, currentIndex, size, tabTextUnSelectColor, Color.BLACK);
        mContainerPager.setCurrentItem(currentIndex);
        // showVideoFragment also calls setLevel1Data, which records the statistic for the first
        // page shown.
        showVideoFragment();
    }

    private void onTabClick(int position) {
        mContainerPager.setCurrentItem(position);
        // Always plays the last entry of TAB_SELECTED_SOUNDS.
        SoundTool.play(SoundTool.TAB_SELECTED_SOUNDS[SoundTool.TAB_SELECTED_SOUNDS.length - 1]);
        TrackUtil.trackEvent(PV, "categroy.click");
    }

    /**
     * Shows the tabs and pager and hides the error image and loading bar. It also toggles the
     * parent views, so the layouts wrapping the tab strip and the loading bar show or hide with
     * them.
     */
    private void showVideoFragment() {
        mTabLayout.setVisibility(View.VISIBLE);
        ((View) mTabLayout.getParent()).setVisibility(View.VISIBLE);
        mContainerPager.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
        setLevel1Data();
    }

    /**
     * The reverse of showVideoFragment: only the error image stays visible. The statistic is not
     * touched.
     */
    private void hideVideoFragment() {
        mTabLayout.setVisibility(View.GONE);
        ((View) mTabLayout.getParent()).setVisibility(View.GONE);
        mContainerPager.setVisibility(View.GONE);
        mEmptyImage.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }


    @Override
    public void flushData() {
        // Forwards flushData to each page of type UIBaseFragment. instanceof is false for null, so
        // pages the adapter returns as null are skipped.
        if (mPageAdapter != null) {
            for (int i = 0; i < mPageAdapter.getCount(); i++) {
                Fragment f = mPageAdapter.getPage(i);
                if (f instanceof UIBaseFragment) {
                    ((UIBaseFragment) f).flushData();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this value back when the fragment is re-created.
        outState.putInt(INTENT_SAVEINSTANCESTATE_INDEX, currentIndex);
    }


}
