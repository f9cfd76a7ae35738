/*
 * Opens a player screen for one video, either from a local file path or from the play info fetched
 * for a video id, with ad views around it. onCreate binds the views and wires play/pause and a
 * buffering counter. It shows the loading view and bumps a stored play count, then picks a source:
 * a path extra plays that file directly, and otherwise requestPlayInfo fetches the play info and
 * plays its URL. When the info carries a magnet, that magnet's pre-video plays first. addADs and
 * fetchPreAD then set up banner and pre-roll ads through the shared ADUtil instance, and onDestroy
 * tears those down and stops playback.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.PreAdInterface;
import com.lorvevia.ergedd.data.ADPlayReport;
import com.lorvevia.ergedd.data.Magnet;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Magnet.MagnetUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.VideoViewProxy;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Plays a video by id (from its play info, after its pre-video if it has one) or a downloaded
 * file, with the ad views under it.
 */
public class VideoPlayerActivityV5 extends UIBaseActivity {
    /**
     * Intent extra keys: start sets only the id, startLocal sets both, and whether a path is
     * present decides the source in onCreate.
     */
    private static final String EXTRA_VIDEO_ID = "video_id";
    private static final String EXTRA_PATH = "path";

    long startTime;
    long videoStartTime;
    boolean isMagnetFinished;
    boolean isSupportDLNA;
    boolean isFullScreen;
    /**
     * Set only in requestPlayInfo when the play info has a magnet; stays null for local files and
     * for videos without one.
     */
    ADPlayReport adReport;
    /**
     * Counts buffering starts since the last initBufferInfo.
     */
    int bufferCount;

    View mTopBar;
    View mDlnaIV;
    VideoViewProxy mVideoView;
    View controllerBar;
    TextView playPause;
    View loadingView;
    View adInfoContainer;
    View adButton;
    TextView adButtonText;

    public static void start(Context context, int videoId) {
        context.startActivity(new Intent(context, VideoPlayerActivityV5.class).putExtra(EXTRA_VIDEO_ID, videoId));
    }

    /**
     * The path is played as given with no pre-video; the id is carried along but not used to fetch
     * play info.
     */
    public static void startLocal(Context context, int videoId, String path) {
        context.startActivity(new Intent(context, VideoPlayerActivityV5.class)
                .putExtra(EXTRA_VIDEO_ID, videoId).putExtra(EXTRA_PATH, path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        mTopBar = findViewById(R.id.player_top_bar);
        mDlnaIV = findViewById(R.id.iv_dlna);
        mVideoView = findViewById(R.id.video_view);
        controllerBar = findViewById(R.id.controller_bar);
        playPause = findViewById(R.id.tv_play_pause);
        loadingView = findViewById(R.id.loading_view);
        adInfoContainer = findViewById(R.id.ad_info_container);
        adButton = findViewById(R.id.ad_button);
        adButtonText = findViewById(R.id.ad_button_text);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The label names the action the next tap takes ("播放" play when paused, "暂停" pause when
        // playing). It follows isPlaying, so label and state stay paired.
        playPause.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                playPause.setText("播放");
            } else {
                mVideoView.start();
                playPause.setText("暂停");
            }
        });

        mVideoView.setPreVideoListener(new VideoPlayerPreVideoListener(this));
        // Only buffering starts are counted. Returning false leaves the info unhandled here, so
        // other handling still applies.
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                bufferCount++;
                Log.i("MEDIA_INFO_Buffer", "buffering " + bufferCount);
            }
            return false;
        });
        // Shown before either source starts; requestPlayInfo hides it on failure.
        showLoadingView(true);
        // Counted on every open, local or remote, before playback succeeds.
        Preferences.getPreferences(this).addLocalVideoPlayCount();
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path != null) {
            mVideoView.play(null, path);
        } else {
            // A missing id extra falls back to 0.
            requestPlayInfo(getIntent().getIntExtra(EXTRA_VIDEO_ID, 0));
        }
        // Ads are set up whichever source is used.
        addADs();
        fetchPreAD();
    }

    /**
     * Shows the pre-roll image ad, when one comes, over the player until the video is prepared.
     */
    private void fetchPreAD() {
        RoundedImageView preAdImage = findViewById(R.id.pre_ad_image);
        preAdImage.setOnClickListener(v -> ADUtil.getInstance().setNativeAdClick(v));
        ADUtil.getInstance().fetchPreAD(this, new PreAdInterface() {
            @Override
            public void complete(String imageUrl, String baiduLogoUrl, String adLogoUrl) {
                // An empty image URL leaves the pre-ad image in its layout state, and timeout
                // hides it.
                if (!TextUtils.isEmpty(imageUrl)) {
                    preAdImage.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(imageUrl, preAdImage);
                    ADUtil.getInstance().setNativeRecord(preAdImage);
                }
            }

            @Override
            public void loading() {
                showLoadingView(true);
            }

            @Override
            public void timeout() {
                preAdImage.setVisibility(View.GONE);
            }
        });
    }

    private void requestPlayInfo(int videoId) {
        // The play info supplies the title, the main URL and an optional magnet used as a
        // pre-video.
        Api.video().getPlayInfo(videoId, "normal").enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            protected void onApiSuccess(PlayInfo info) {
                ((TextView) findViewById(R.id.tv_video_title)).setText(info.getName());
                // Stays null without a magnet, so play starts straight on the main URL.
                PreVideo preVideo = null;
                Magnet magnet = info.getMagnet();
                if (magnet != null) {
                    // Registers the magnet by id in the process-wide MagnetUtils map so it can be
                    // looked up later.
                    MagnetUtils.getInstance().putMagnet(magnet);
                    adReport = new ADPlayReport(magnet.getId(), magnet.getDuration());
                    preVideo = new PreVideo(magnet.getId(), magnet.getVideo_url());
                }
                // With a pre-video, the pre-video plays before the main URL.
                mVideoView.play(preVideo, info.getUrl());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // The request failed, so nothing will play; the spinner is hidden and the error
                // shown.
                showLoadingView(false);
                ToastUtils.showShort(error);
            }
        });
    }

    private void addADs() {
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        FrameLayout adDeputyContainer = findViewById(R.id.ad_deputy_container);
        ImageView customAdContainer = findViewById(R.id.custom_ad_container);
        ImageView adClose = findViewById(R.id.ad_close);
        ImageView customAdClose = findViewById(R.id.custom_ad_close);
        ADUtil adUtil = ADUtil.getInstance();
        adUtil.setAdClose(adClose);
        adUtil.setAd2Close(findViewById(R.id.ad2_close));
        adUtil.setCustom_ad_close(customAdClose);
        // ADUtil's close callback hides only the close button, while a tap on the button itself
        // also hides the banner container.
        adUtil.setOnCloseClickListener(v -> adClose.setVisibility(View.GONE));
        adClose.setOnClickListener(v -> {
            adContainer.setVisibility(View.GONE);
            adClose.setVisibility(View.GONE);
        });
        // The custom ad and its close button are hidden together.
        customAdClose.setOnClickListener(v -> {
            customAdContainer.setVisibility(View.GONE);
            customAdClose.setVisibility(View.GONE);
        });
        adUtil.addADs(this, adContainer, adDeputyContainer, findViewById(R.id.ad2_container),
                findViewById(R.id.ad3_container), customAdContainer);
    }

    /**
     * Readies the screen for the main video: hides the pre-roll image, zeroes the buffer count and
     * sets the label to pause, since playback is running.
     */
    void resetPlayerStates() {
        findViewById(R.id.pre_ad_image).setVisibility(View.GONE);
        initBufferInfo();
        playPause.setText("暂停");
    }

    void showLoadingView(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void initBufferInfo() {
        bufferCount = 0;
    }

    /**
     * Ad timers and views are released, then playback is stopped, before the framework's teardown.
     */
    @Override
    protected void onDestroy() {
        ADUtil.getInstance().destroyCurrent();
        ADUtil.getInstance().cancelTimer();
        ADUtil.getInstance().destroyPreAd();
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
