/*
 * Exercises the profile page of MainActivity: its pages of downloaded videos and albums, edit mode
 * with single and select-all deletion, the multiplication unlock dialog, the promotion entry and
 * settings icon, and rebuilding after the view is recreated. startMain builds the activity, opens
 * the profile tab and waits until its second page exists. seed downloads files from the content
 * server through VideoDownloader and waits until the database lists them. The view helpers look
 * everything up in the fragment's current view. controller is kept so closeMain can destroy the
 * activity and its fragments leave the shared EventBus.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.DownloadRecord;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.VideoDownloader;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ProfileFragmentTest extends AppTestSupport {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void closeMain() {
        // Its fragments leave EventBus.getDefault(), which outlives the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void downloadsFromSelectedShowInProfile() throws Exception {
        startMain(); // the profile shows once, empty, and must catch up when shown again
        main.findViewById(R.id.tab_video).performClick();
        RecyclerView list = collectionList(main);
        // Waits until the second row is bound and the first row holds item 1101, so positions 0
        // and 1 are the two videos checked later.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null && list.getAdapter().getItemId(0) == 1101);
        // Holds the download threads at their first progress past 0 until the row has shown it.
        Gate gate = new Gate();
        EventBus.getDefault().register(gate, -1);
        try {
            download(list, 0).performClick();
            download(list, 1).performClick();
            // Matches 1% to 99%: the row has shown progress past 0 but not completion, which is
            // the state the gate holds the threads in.
            waitFor(() -> download(list, 0).getText().toString().matches("[1-9]\\d?%"));
        } finally {
            // Released and unregistered in finally, so a failed wait leaves neither the download
            // threads held nor the gate on the shared bus.
            gate.release.countDown();
            EventBus.getDefault().unregister(gate);
        }
        waitFor(() -> "已下载".contentEquals(download(list, 0).getText()) && "已下载".contentEquals(download(list, 1).getText()));

        main.findViewById(R.id.tab_profile).performClick();
        // The pages were built at startMain while the profile was empty; showing the tab again
        // must refresh them.
        RecyclerView videos = page(0);
        RecyclerView albums = page(1);
        // Both downloads fall in one album, so the albums page shows a single card counting 2集.
        waitFor(() -> videos.getChildCount() == 2 && albums.getChildCount() == 1);
        assertEquals(Set.of("小星星眨眼睛", "拍拍小手"), names(videos));
        assertEquals(Set.of("快乐儿歌"), names(albums));
        assertEquals("2集", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_count)).getText());
        // 118819 + 46738 bytes
        assertTrue(text(R.id.cache_text).startsWith("已占用空间 161.7KB / 可用空间 "));
    }

    @Test
    public void deleteAsksUnlockThenPlainConfirm() throws Exception {
        seed(1101, 1102, 1201);
        startMain();
        RecyclerView videos = page(0);
        // Waits for a laid-out child as well as the adapter count, so card(videos, 0) exists.
        waitFor(() -> videos.getAdapter().getItemCount() == 3 && videos.getChildCount() > 0);
        View editFrame = main.findViewById(R.id.rlayout_profile_edit_frame);
        TextView delete = main.findViewById(R.id.tv_profile_delete);
        click(R.id.tv_profile_edit);
        assertEquals(View.VISIBLE, editFrame.getVisibility());
        assertEquals("取消", text(R.id.tv_profile_edit));
        // The record behind the first row is captured before deletion so that its file and video
        // id can be checked afterwards.
        DownloadRecord record = ((ProfileDownloadFragment) pages().getPage(0)).records.get(0);
        card(videos, 0).performClick();
        delete.performClick();

        Dialog unlock = ShadowDialog.getLatestDialog();
        // Reads the two factors of the question "a × b = ?". A wrong answer (product + 1) keeps
        // the dialog open and the file in place; only the exact product deletes.
        Matcher m = Pattern.compile("(\\d+) × (\\d+) = \\?").matcher(((TextView) unlock.findViewById(R.id.tv_question)).getText());
        assertTrue(m.find());
        int product = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
        EditText answer = unlock.findViewById(R.id.et_answer);
        answer.setText(String.valueOf(product + 1));
        unlock.findViewById(R.id.tv_ok).performClick();
        assertTrue(unlock.isShowing());
        assertTrue(new File(record.path).exists());
        answer.setText(String.valueOf(product));
        unlock.findViewById(R.id.tv_ok).performClick();
        assertFalse(unlock.isShowing());
        assertFalse(new File(record.path).exists());
        // After deletion, the database no longer lists that video id, the adapter drops from 3 to
        // 2, and edit mode closes.
        assertTrue(LocalDatabaseHelper.getHelper().getDownloads().stream().noneMatch(r -> r.videoId == record.videoId));
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals(View.GONE, editFrame.getVisibility());
        assertEquals("编辑", text(R.id.tv_profile_edit));
        assertEquals(View.VISIBLE, profile().findViewById(R.id.promotion_entrance).getVisibility());

        // The second deletion, made through select all, gets a plain confirm titled 提醒 instead of
        // the unlock question.
        click(R.id.tv_profile_edit);
        click(R.id.tv_profile_select_all);
        assertEquals("取消全选", text(R.id.tv_profile_select_all));
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("提醒", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(LocalDatabaseHelper.getHelper().getDownloads().isEmpty());
        // With every download gone, the download directory is empty and the edit button itself is
        // hidden.
        assertEquals(0, StorageUtils.getDownloadDir().list().length);
        assertEquals(View.GONE, editFrame.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_profile_edit).getVisibility());
    }

    @Test
    public void deleteCountsTheSelection() throws Exception {
        seed(1101);
        startMain();
        RecyclerView videos = page(0);
        waitFor(() -> videos.getChildCount() == 1);
        TextView delete = main.findViewById(R.id.tv_profile_delete);
        click(R.id.tv_profile_edit);
        card(videos, 0).performClick();
        // Selecting the only card enables delete with a count, main_color text and 取消全选;
        // deselecting it brings back 删除, disabled, in gray_d5, with 全选.
        assertEquals("删除(1)", delete.getText().toString());
        assertTrue(delete.isEnabled());
        assertEquals(main.getResources().getColor(R.color.main_color), delete.getCurrentTextColor());
        assertEquals("取消全选", text(R.id.tv_profile_select_all));
        card(videos, 0).performClick();
        assertEquals("删除", delete.getText().toString());
        assertFalse(delete.isEnabled());
        assertEquals(main.getResources().getColor(R.color.gray_d5), delete.getCurrentTextColor());
        assertEquals("全选", text(R.id.tv_profile_select_all));
    }

    @Test
    public void promotionEntryOpensShownCachePromotionAndLeftIconOpensSettings() throws Exception {
        // Serves an empty mass_items list before start; the entry is then expected to read 宝宝早教课
        // and open that link.
        server.content().getAsJsonObject("app_configs").add("mass_items", new JsonArray());
        startMain();
        waitFor(() -> "宝宝早教课".equals(text(R.id.promotion_text)));
        click(R.id.promotion_container);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://promo.example/early", view.getDataString());
        click(R.id.iv_left);
        // startNext throws unless SettingActivity was the next started activity.
        startNext(main, SettingActivity.class);
    }

    @Test
    public void withNoCachePromotionTheEntryFollowsWechat() throws Exception {
        // With promotion_app_cache empty, the entry shows 关注微信 and opens its link instead.
        server.content().getAsJsonObject("app_configs").add("promotion_app_cache", new JsonArray());
        startMain();
        waitFor(() -> "关注微信".equals(text(R.id.promotion_text)));
        click(R.id.promotion_container);
        assertEquals("https://weixin.example/erge", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void recreatedViewGetsItsOwnPages() throws Exception {
        seed(1101);
        startMain();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment profile = fm.findFragmentByTag(ProfileFragment.TAG);
        // Detaching and reattaching with commitNow rebuilds the fragment's view at once, before
        // the checks below run.
        fm.beginTransaction().detach(profile).commitNow();
        fm.beginTransaction().attach(profile).commitNow();
        RecyclerView videos = page(0);
        waitFor(() -> videos.getChildCount() == 1);
        // The page has to sit in the new view's pager, not in a pager from the discarded view.
        assertSame(profile().findViewById(R.id.pager_profile_container), videos.getParent());
        click(R.id.tv_profile_edit);
        assertEquals("取消", text(R.id.tv_profile_edit));
    }

    /**
     * Blocks the poster of a download's first progress past 0; registered below the screens so
     * that they have the event first.
     */
    public static class Gate {
        /**
         * A single countDown frees every waiting thread; each thread waits at most 10 s, so an
         * unreleased gate only delays.
         */
        final CountDownLatch release = new CountDownLatch(1);

        public void onEvent(VideoDownloadEvent event) throws InterruptedException {
            // Only in-progress events past 0 block, so the start and done events pass straight
            // through.
            if (!event.done && event.progress > 0) {
                release.await(10, TimeUnit.SECONDS);
            }
        }
    }

    private void startMain() {
        // setup runs create, start, resume and visible in that order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_profile).performClick();
        // Waiting for page 1 ensures both profile pages exist before a test reads them.
        page(1);
    }

    private void seed(int... videoIds) {
        for (int id : videoIds) {
            // Each id is downloaded from its own image URL on the content server.
            VideoDownloader.download(id, server.baseUrl() + "/media/image/video" + id + ".png");
        }
        // Completes once the database holds as many downloads as ids were passed; otherwise it
        // fails after 30 s.
        waitFor(() -> LocalDatabaseHelper.getHelper().getDownloads().size() == videoIds.length);
    }

    /**
     * Looked up afresh on each call, so the helpers follow the fragment's view after it is
     * recreated.
     */
    private View profile() {
        return main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG).getView();
    }

    private String text(int id) {
        return ((TextView) profile().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        profile().findViewById(id).performClick();
    }

    private FragmentPagerItemAdapter pages() {
        return (FragmentPagerItemAdapter) ((ViewPager) profile().findViewById(R.id.pager_profile_container)).getAdapter();
    }

    private RecyclerView page(int index) {
        // getPage returns null until the pager has created that page, hence the wait.
        waitFor(() -> pages().getPage(index) != null);
        return (RecyclerView) pages().getPage(index).getView();
    }

    private static View card(RecyclerView list, int position) {
        // Child 1 of each row is the card that takes clicks and holds tv_name.
        return ((ViewGroup) list.getChildAt(position)).getChildAt(1);
    }

    private static Set<String> names(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) card(list, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static TextView download(RecyclerView list, int position) {
        // Looks the row up by adapter position rather than child index; it throws if that position
        // is not bound.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_download);
    }
}
