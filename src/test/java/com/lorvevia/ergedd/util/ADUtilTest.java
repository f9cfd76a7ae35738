/*
 * Covers how banner promotions in the player are chosen and requested. A request is made only once
 * the local play count and elapsed time pass the limit in ADUtil.isReachLimit, and never for a VIP
 * user. parseBanner sends a banner to the third-party or the custom loader according to its
 * diy_ad_proportion. Third-party failures hide both ad views and are retried only a bounded number
 * of times. The helpers count play events in preferences, rewrite the reward start time, count
 * promotion requests seen by the fake server, and count failure lines in the TrackUtil log.
 */
package com.lorvevia.ergedd.util;

import android.content.Intent;
import android.view.View;

import com.brironix.ergedd.api.RetrofitHelper;
import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ADUtilTest extends AppTestSupport {

    @Test
    public void playerAsksForAdOnlyPastLimitAndNotVip() {
        // the first play is under the limit; then past it, but VIP: no ad request
        ActivityController<VideoPlayerActivityV5> player = play();
        // waitForCalls lets any request that is still running reach the server before the count is
        // read and the player is torn down.
        waitForCalls();
        player.destroy();
        plays(20);
        // The VIP user is set only around this setup and cleared right after, so only this one
        // player sees a VIP.
        User.setCurrent(JSONUtil.toObject("{\"id\":7,\"is_vip\":\"1\"}", User.class));
        player = play();
        User.setCurrent(null);
        waitForCalls();
        player.destroy();
        // Neither the under-limit play nor the VIP play sent a promotion request.
        assertEquals(0, adRequests());

        // past it and not VIP: the custom banner (proportion 11) shows and opens its url
        player = play();
        View custom = player.get().findViewById(R.id.custom_ad_container);
        waitFor(() -> custom.getVisibility() == View.VISIBLE);
        // The non-VIP play past the limit is the only one that produced a request.
        assertEquals(1, adRequests());
        custom.performClick();
        assertEquals("https://promo.example/banner31", shadowOf(player.get()).getNextStartedActivity().getDataString());
        player.destroy();
    }

    @Test
    public void thirdPartyNoAdHidesViewsAndIsRetriedThreeTimesAtMost() {
        // on a server of its own: the app keeps the promotions reply for 8 h
        Preferences.getPreferences(app).setBannerAdUseAccount(Constants.AD_USE_ACCOUNT_BAIDU);
        server.content().getAsJsonObject("app_configs").getAsJsonArray("promotion_video_player").get(0)
                .getAsJsonObject().addProperty("diy_ad_proportion", "0");
        plays(20);
        ActivityController<VideoPlayerActivityV5> player = play();
        // With proportion 0 the banner goes to the third-party loader, and the first failure is
        // logged once.
        waitFor(() -> baiduFailures() == 1);
        assertEquals(View.GONE, player.get().findViewById(R.id.ad_container).getVisibility());
        assertEquals(View.GONE, player.get().findViewById(R.id.custom_ad_container).getVisibility());
        // Five idle steps of 10.1 s each give room for more retries than are allowed, yet only
        // three follow the first failure, for a total of 4.
        for (int i = 0; i < 5; i++) {
            idleFor(10_100);
        }
        assertEquals(4, baiduFailures());
        player.destroy();
    }

    @Test
    public void reachLimitNeedsElevenPlaysAndOverTwentyMinutes() {
        plays(10);
        // The start time is one minute past the 20-minute mark, so after 10 plays it is the play
        // count that keeps the limit unreached.
        startedAt(System.currentTimeMillis() - ADUtil.TWENTY_MINS - 60_000);
        assertFalse(ADUtil.isReachLimit());
        // The 11th play is enough, which shows the count has to be above 10.
        plays(1);
        assertTrue(ADUtil.isReachLimit());
        // Only 1 ms past twenty minutes, combined with 11 plays, already reaches the limit.
        startedAt(System.currentTimeMillis() - ADUtil.TWENTY_MINS - 1);
        assertTrue(ADUtil.isReachLimit());
        // exactly 20 minutes: kept only when the clock did not move during the check
        long now;
        boolean reached;
        // The start is set exactly TWENTY_MINS before now, and the loop retries until the clock
        // reads the same millisecond after the check. That makes the elapsed time exactly twenty
        // minutes, which is not enough because the limit needs strictly more.
        do {
            now = System.currentTimeMillis();
            startedAt(now - ADUtil.TWENTY_MINS);
            reached = ADUtil.isReachLimit();
        } while (System.currentTimeMillis() != now);
        assertFalse(reached);
    }

    @Test
    public void parseBannerGoesThirdPartyAtProportion0AndCustomAt11() throws Exception {
        // LoadAd is a nested type of ADUtil, so it is found by its binary name, and parseBanner is
        // reached through reflection.
        Class<?> loadAd = Class.forName(ADUtil.class.getName() + "$LoadAd");
        Method parse = ADUtil.class.getDeclaredMethod("parseBanner", Banner[].class, loadAd);
        parse.setAccessible(true);
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of every LoadAd method called; returning null is fine
        // for methods that return nothing.
        Object load = Proxy.newProxyInstance(loadAd.getClassLoader(), new Class<?>[]{loadAd}, (p, m, a) -> {
            calls.add(m.getName());
            return null;
        });
        for (String proportion : new String[]{"0", "11"}) {
            Banner banner = JSONUtil.toObject("{\"diy_ad_proportion\":\"" + proportion + "\"}", Banner.class);
            // Each proportion is parsed 200 times to show the same loader is picked on every call,
            // not just once.
            for (int i = 0; i < 200; i++) {
                parse.invoke(ADUtil.getInstance(), new Banner[]{banner}, load);
            }
        }
        // All of the first 200 calls, for proportion 0, went to loadThirdAd, and all of the next
        // 200, for proportion 11, went to loadCustomAd.
        assertEquals(Collections.nCopies(200, "loadThirdAd"), calls.subList(0, 200));
        assertEquals(Collections.nCopies(200, "loadCustomAd"), calls.subList(200, 400));
    }

    private ActivityController<VideoPlayerActivityV5> play() {
        // Every play uses video 1102, the one without a pre-roll, so only the banner path is
        // exercised.
        Intent intent = new Intent(app, VideoPlayerActivityV5.class).putExtra("video_id", 1102);
        return Robolectric.buildActivity(VideoPlayerActivityV5.class, intent).setup();
    }

    private void plays(int count) {
        for (int i = 0; i < count; i++) {
            // Each call adds one local video play, the count that isReachLimit reads.
            Preferences.getPreferences(app).addLocalVideoPlayCount();
        }
    }

    private void startedAt(long time) {
        // apply is enough here because reads of the same SharedPreferences instance see the new
        // value at once.
        app.getSharedPreferences("ergedd_preferences", 0).edit().putLong("reward_ad_start_time", time).apply();
    }

    private long adRequests() {
        // The count matches on the end of the path, which includes the query string selecting
        // promotion_video_player.
        return server.requests().stream().filter(r -> r.path().endsWith("types=promotion_video_player")).count();
    }

    /** Waits until the app's HTTP client has no call left running. */
    private static void waitForCalls() {
        // The client is reached through Retrofit's call factory, and its dispatcher reports how
        // many calls are still in flight.
        Dispatcher calls = ((OkHttpClient) RetrofitHelper.INSTANCE.getInstance().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
    }

    private static long baiduFailures() {
        // Each failure to load the third-party ad adds exactly one TrackUtil log line with this
        // message.
        return ShadowLog.getLogsForTag("TrackUtil").stream().filter(l -> l.msg.equals("video.player baidu.ad.fail")).count();
    }
}
