/*
 * Exercises the video home of MainActivity: the tab strip of 精选 plus the served categories, paging
 * and pull-to-refresh of the 精选 list, the error images when categories or home items fail, and a
 * category card that starts the player. Tests change server.content() before starting the
 * activity, so the app's first requests see the change. homeItemRequests counts the recorded
 * home_items requests for one page; the paging test tells from it which pages were asked for.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.api.RetrofitHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoHomeTest extends AppTestSupport {
    private MainActivity main;
    private View home;

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.getSupportFragmentManager().findFragmentByTag(VideoFragmentV3.TAG).getView();
    }

    private SmartTabLayout tabs() {
        // The tab bar's id belongs to the video module's R class.
        SmartTabLayout tabs = home.findViewById(com.csdigit.parentschild.video.R.id.smart_top_bar);
        // The parent turns visible once the categories have been shown.
        waitFor(() -> ((View) tabs.getParent()).getVisibility() == View.VISIBLE);
        return tabs;
    }

    private static TextView tab(SmartTabLayout tabs, int index) {
        return (TextView) tabs.getTabAt(index);
    }

    private static void assertSelected(SmartTabLayout tabs, int selected) {
        // Assumes exactly four tabs: 精选 plus three categories.
        for (int i = 0; i < 4; i++) {
            TextView tab = tab(tabs, i);
            assertEquals(i == selected ? Color.BLACK : 0xFF444444, tab.getCurrentTextColor());
            assertEquals(i == selected ? Typeface.BOLD : Typeface.NORMAL, tab.getTypeface().getStyle());
        }
        // Compares with the next tab, wrapping from 3 to 0, so every selected index has a
        // neighbour.
        assertTrue(tab(tabs, selected).getTextSize() > tab(tabs, (selected + 1) % 4).getTextSize());
    }

    private long homeItemRequests(int page) {
        // The trailing "&" keeps page 1 from also matching "page=10&" or "page=11&"; it relies on
        // page not being the last query parameter.
        return server.requests().stream().filter(r -> r.path().contains("home_items") && r.path().contains("page=" + page + "&")).count();
    }

    /** Pulls the 精选 list down far enough to refresh. */
    private void pull() {
        View ptr = home.findViewById(R.id.layout_ptr);
        long t = SystemClock.uptimeMillis();
        // Drags from y 10 to y 600 within 100 ms, a pull of 590 pixels.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Eleven pages of home items, so that a refresh (page 10 at the lowest) brings videos. */
    private void longHomeItems() {
        JsonArray videos = server.content().getAsJsonArray("videos");
        JsonArray items = new JsonArray();
        // 132 ids make 11 pages of 12, so pages 10 and 11 hold items; ids cycle through the served
        // videos and repeat when there are fewer than 132.
        for (int i = 0; i < 132; i++) {
            items.add(videos.get(i % videos.size()).getAsJsonObject().get("id"));
        }
        server.content().add("home_items", items);
    }

    @Test
    public void tabsAreTheCollectionThenTheCategoriesAndFollowTapsAndSwipes() {
        startMain();
        SmartTabLayout tabs = tabs();
        ViewGroup strip = (ViewGroup) tabs.getTabAt(0).getParent();
        assertEquals(4, strip.getChildCount());
        String[] names = {"精选", "儿歌", "动画", "认知"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], tab(tabs, i).getText().toString());
        }
        assertSelected(tabs, 0);
        ViewPager pager = home.findViewById(R.id.pager_fragment_video_container);
        tab(tabs, 2).performClick();
        // A tab tap reaches the pager through the looper, so the test waits; setCurrentItem below
        // updates the tabs at once.
        waitFor(() -> pager.getCurrentItem() == 2);
        assertSelected(tabs, 2);
        pager.setCurrentItem(1);
        assertSelected(tabs, 1);

        home.findViewById(R.id.iv_left).performClick();
        // QueryActivity is read from the application's shadow and SearchVideoActivity from the
        // activity's, because each is recorded on the context that started it.
        assertEquals(QueryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.iv_right).performClick();
        assertEquals(SearchVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionShowsTheCachedPageThenPagesOnScrollUntilEmptyAndRefreshesFromPageTen() throws Exception {
        // Fetches a page straight from the API and stores its data under the first-page key. The
        // app must then show those 12 items without requesting page 1, and clear the key.
        String firstPage = new Gson().toJson(Api.video().homeItems(5, "new", 1, 12, 0).execute().body().getData());
        Preferences.getPreferences(app).setStringByKey("key_first_page_collection_video", firstPage);
        // Drops the fetch above, so homeItemRequests counts only the app's requests.
        server.clearRequests();
        startMain();
        RecyclerView list = collectionList(main);
        VideoCollectionAdapter adapter = (VideoCollectionAdapter) list.getAdapter();
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(12, adapter.getVideoItemCount());
        assertEquals(0, homeItemRequests(1));
        assertEquals("", Preferences.getPreferences(app).getStringByKey("key_first_page_collection_video"));

        // Each scroll to the end loads the next page: page 2 brings the count to 24, and page 3
        // adds 6 to reach 30.
        int[] expected = {24, 30};
        for (int count : expected) {
            list.scrollBy(0, 100_000);
            waitFor(() -> adapter.getVideoItemCount() == count);
        }
        list.scrollBy(0, 100_000);
        // the empty page 4 has come back once the loading row is gone
        waitFor(() -> homeItemRequests(4) == 1 && adapter.getItemCount() == 30);
        idleFor(100);
        // After page 4 came back empty, scrolling away and back to the end must not ask for page
        // 5.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        idleFor(100);
        assertEquals(0, homeItemRequests(5));

        // A refresh from the top asks for page 10, which is empty with 30 home items, so the 30
        // items stay.
        list.scrollBy(0, -1_000_000);
        pull();
        waitFor(() -> homeItemRequests(10) == 1);
        // Waits for the list's translation to return to 0 after the pull.
        waitFor(() -> list.getTranslationY() == 0);
        assertEquals(30, adapter.getVideoItemCount());

        // a refresh that brings videos replaces the list, and scrolling pages on from it
        longHomeItems();
        pull();
        // A refresh that brings 12 videos replaces the 30, and the next scroll asks for page 11.
        waitFor(() -> homeItemRequests(10) == 2 && adapter.getVideoItemCount() == 12);
        list.scrollBy(0, 100_000);
        waitFor(() -> adapter.getVideoItemCount() == 24);
        assertEquals(1, homeItemRequests(11));
    }

    @Test
    public void emptyCategoriesShowTheErrorImageAndTheNextResumeAsksAgain() throws Exception {
        JsonArray categories = server.content().getAsJsonArray("album_categories");
        // Serves an empty category list for the first load; the original array is kept so it can
        // be put back.
        server.content().add("album_categories", new JsonArray());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = main.getSupportFragmentManager().findFragmentByTag(VideoFragmentV3.TAG).getView();
        View error = home.findViewById(R.id.img_network_error_default);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        server.content().add("album_categories", categories);
        // the reply is kept for 8 h; once it is gone, a resume gets the categories
        ((OkHttpClient) RetrofitHelper.INSTANCE.getInstance().callFactory()).cache().evictAll();
        controller.pause().resume();
        // tabs() waits for the bar to show, then the fourth tab must come from the restored list.
        assertEquals("认知", tab(tabs(), 3).getText().toString());
    }

    @Test
    public void failedFirstLoadShowsTheErrorImage() {
        // A string where a list is expected makes the home items reply fail.
        server.content().add("home_items", new JsonPrimitive("broken"));
        startMain();
        // Only waits for the list view to exist; the error image is looked up inside the pager.
        collectionList(main);
        View error = home.findViewById(R.id.pager_fragment_video_container).findViewById(R.id.img_network_error_default);
        View list = home.findViewById(R.id.rv_video_collection_list);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // pulling over the error image loads again, and the list shows
        longHomeItems();
        pull();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        // The pull loads from page 10, as any refresh does; with 11 pages served, it brings 12
        // videos.
        assertEquals(12, ((VideoCollectionAdapter) ((RecyclerView) list).getAdapter()).getVideoItemCount());
    }

    @Test
    public void categoryPageListsAlbumCardsAndATapPlaysTheFirstVideo() {
        startMain();
        SmartTabLayout tabs = tabs();
        tab(tabs, 1).performClick();
        ViewPager pager = home.findViewById(R.id.pager_fragment_video_container);
        RecyclerView albums = (RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1).getView();
        // The first category page shows two album cards from the served content.
        waitFor(() -> albums.getChildCount() == 2);
        View card = albums.getChildAt(0);
        assertEquals("快乐儿歌", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("6集", ((TextView) card.findViewById(R.id.tv_count)).getText().toString());
        card.performClick();
        // The player starts only after the card's request returns, so the test waits; peek leaves
        // the intent in place for getNextStartedActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivityV5.class.getName(), play.getComponent().getClassName());
        assertEquals(1101, play.getIntExtra("video_id", 0));
    }
}
