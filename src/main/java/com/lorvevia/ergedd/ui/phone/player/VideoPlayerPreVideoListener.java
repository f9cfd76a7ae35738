/*
 * Runs the player activity through the pre-video phase, keeping no state of its own: each
 * VideoViewProxy callback reads and writes fields of the shared VideoPlayerActivityV5. onPrepared
 * resets flags and starts playback. onPrevideoShow shows the info container and a click button for
 * the matching Magnet. onPrevideoComplete files the play report and restores the normal controls,
 * and isMagnetFinished stays false from prepare until completion.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.text.TextUtils;
import android.view.View;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.Magnet;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Magnet.MagnetUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.VideoViewProxy;

class VideoPlayerPreVideoListener implements VideoViewProxy.PreVideoListener {

    private static final String TAG = "MEDIA_INFO_Buffer";

    final VideoPlayerActivityV5 activity;

    VideoPlayerPreVideoListener(VideoPlayerActivityV5 activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared() {
        activity.startTime = System.currentTimeMillis();
        activity.isMagnetFinished = false;
        if (activity.isSupportDLNA) {
            activity.mDlnaIV.setVisibility(View.GONE);
        }

        Log.i(TAG, "prevideo.onPrepared");
        activity.resetPlayerStates();
        // Hiding the loading view and starting the video are posted 100 ms later, so they run
        // after resetPlayerStates has returned.
        activity.mVideoView.postDelayed(()->{
            activity.showLoadingView(false);
            activity.mVideoView.start();
        }, 100);
    }

    @Override
    public void onPrevideoShow(PreVideo video) {
        Log.i(TAG, "prevideo.onPrevideoShow");
        activity.adInfoContainer.setVisibility(View.VISIBLE);
        Magnet magnet = MagnetUtils.getInstance().findMagnet(video.getReferenceId());
        // With no Magnet for the reference id, the container stays visible but the button and
        // controller bar keep their earlier visibility.
        if (magnet == null) return;
        magnet.show();
        if (!TextUtils.isEmpty(magnet.getUrl())) {
            activity.adButton.setVisibility(View.VISIBLE);
            activity.adButtonText.setText(magnet.getUrl_intro());
            activity.adButton.setOnClickListener(v -> {
                Utility.disableFor1Second(v);
                Utility.parseTargetUrl(activity, magnet.getUrl());
                magnet.click();
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space.
            activity.adButton.setVisibility(View.INVISIBLE);
        }
        activity.controllerBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPrevideoComplete() {
        Log.i(TAG, "prevideo.onPrevideoComplete");
        if (activity.adReport != null) {
            activity.adReport.setEnd_position(activity.adReport.getDuration());
            Preferences.getPreferences(activity.getApplication()).addADPlayReport(activity.adReport, StatisBusiness.Event.vi);
            // Clearing adReport after saving means a repeated completion call files no second
            // report.
            activity.adReport = null;
        }
        activity.isMagnetFinished = true;
        // The DLNA icon returns only outside full screen, and only when DLNA is supported.
        if (!activity.isFullScreen) {
            if (activity.isSupportDLNA) activity.mDlnaIV.setVisibility(View.VISIBLE);
        }
        activity.adInfoContainer.setVisibility(View.INVISIBLE);
        // restore the controller bar to match the top bar now that the pre-video is over
        activity.controllerBar.setVisibility(activity.mTopBar.getVisibility());
        // Timing for the main video restarts here, separate from the startTime set in onPrepared.
        activity.videoStartTime = System.currentTimeMillis();
        activity.initBufferInfo();
    }

}
