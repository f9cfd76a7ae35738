/*
 * Drives the player from the home list through both start-up paths: a row whose video has a
 * pre-roll promotion, and a row that has none. Robolectric's video shadow only records the
 * listeners, so the test fires onPrepared and onCompletion by hand to move the player along. For
 * the first row it checks the promotion overlay and button, the play report saved to preferences
 * on completion, and the switch to the real video. For the second row it checks that playback
 * starts at once and that the saved reports stay unchanged.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoPlayerActivityV5Test extends AppTestSupport {

    @Test
    public void rowPlaysPreVideoWithItsButtonThenVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = collectionList(main);
        // More than one child must be bound, because the test clicks row 0 and later row 1.
        waitFor(() -> list.getChildCount() > 1);
        // Used only as the argument the listener callbacks expect; it is never prepared or played.
        MediaPlayer mp = new MediaPlayer();

        // 1101 has magnet 1: its pre-video plays first, with the magnet's button.
        list.getChildAt(0).findViewById(R.id.card).performClick();
        VideoPlayerActivityV5 player = startNext(main, VideoPlayerActivityV5.class);
        ShadowVideoView video = videoOf(player);
        // The player may set its URI after an asynchronous load, so the test waits for it before
        // reading it.
        waitFor(() -> video.getVideoURIString() != null);
        assertEquals(server.baseUrl() + "/media/magnet/1.mp4", video.getVideoURIString());
        // Firing onPrepared here stands in for the media finishing preparation, which starts
        // playback of the pre-roll.
        video.getOnPreparedListener().onPrepared(mp);
        idleFor(100);
        assertTrue(player.mVideoView.isPlaying());
        assertEquals(View.GONE, player.loadingView.getVisibility());
        // While the pre-roll plays, the promotion info is shown and the controller bar is
        // INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, player.adInfoContainer.getVisibility());
        assertEquals(View.INVISIBLE, player.controllerBar.getVisibility());
        assertEquals("点我看宝宝早教课", ((TextView) player.findViewById(R.id.ad_button_text)).getText().toString());
        player.adButton.performClick();
        assertEquals("https://promo.example/magnet1", shadowOf(player).getNextStartedActivity().getDataString());

        // Completing the pre-roll hides the promotion, brings the controls back in step with the
        // top bar, appends a report and loads the row's own video.
        video.getOnCompletionListener().onCompletion(mp);
        assertEquals(View.INVISIBLE, player.adInfoContainer.getVisibility());
        assertEquals(player.mTopBar.getVisibility(), player.controllerBar.getVisibility());
        // The whole report string is stored under one preference key, so a contains check on the
        // exact JSON fragment is enough to find this entry.
        assertTrue(reports().contains("\"reference_id\":1,\"duration\":5000,\"end_position\":5000,\"event\":\"vi\""));
        assertEquals(server.baseUrl() + "/media/video/1101.mp4", video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(mp);
        // started again, now for the video
        assertEquals(ShadowVideoView.START, video.getPrevVideoState());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // 1102 has none: the video itself plays at once and no report is added.
        String before = reports();
        list.getChildAt(1).findViewById(R.id.card).performClick();
        player = startNext(main, VideoPlayerActivityV5.class);
        ShadowVideoView plain = videoOf(player);
        waitFor(() -> plain.getVideoURIString() != null);
        assertEquals(server.baseUrl() + "/media/video/1102.mp4", plain.getVideoURIString());
        plain.getOnPreparedListener().onPrepared(mp);
        idleFor(100);
        assertTrue(player.mVideoView.isPlaying());
        assertEquals(View.INVISIBLE, player.adInfoContainer.getVisibility());
        // Without a pre-roll the controller bar is VISIBLE right away, unlike the INVISIBLE state
        // seen during the promotion.
        assertEquals(View.VISIBLE, player.controllerBar.getVisibility());
        assertEquals(before, reports());
    }

    /**
     * mVideoView is a container whose first child is the real VideoView, and the shadow is taken
     * from that child.
     */
    private static ShadowVideoView videoOf(VideoPlayerActivityV5 player) {
        return shadowOf((VideoView) ((ViewGroup) player.mVideoView).getChildAt(0));
    }

    private String reports() {
        // This is the same preference key the player appends its JSON play reports to.
        return Preferences.getPreferences(app).getStringByKey("ad_play_reports");
    }
}
