/*
 * Wraps a VideoView and chains two clips. play loads the pre-video if one is given, the completion
 * listener then swaps in the main url, and the prepared listener decides whether to wait or to
 * start. The fields preVideo, videoUrl and firstClip carry that state between play and the two
 * listeners.
 */
package com.lorvevia.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video view that plays a pre-video, if there is one, before the video itself, telling its
 * PreVideoListener: onPrepared when the first clip is ready, onPrevideoShow when the pre-video
 * shows, onPrevideoComplete when it ends (at once when there is none).
 */
public class VideoViewProxy extends FrameLayout {
    private final VideoView videoView;
    private PreVideoListener preVideoListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private PreVideo preVideo;
    private String videoUrl;
    /**
     * True from play until the first prepare. It separates the first clip, which waits for
     * start(), from the main clip after a pre-video, which plays on its own.
     */
    private boolean firstClip;

    public interface PreVideoListener {
        void onPrepared();

        void onPrevideoShow(PreVideo video);

        void onPrevideoComplete();
    }

    public VideoViewProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            if (onInfoListener != null) {
                // Reapplied on each prepare, so the main clip's player gets it too.
                mp.setOnInfoListener(onInfoListener);
            }
            if (firstClip) {
                firstClip = false;
                // With no listener set, nothing is reported and playback still waits for start().
                if (preVideoListener != null) {
                    preVideoListener.onPrepared();
                    if (preVideo != null) {
                        preVideoListener.onPrevideoShow(preVideo);
                    }
                }
            } else {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            // A non-null preVideo here means the pre-video just ended; clearing it first makes the
            // main clip's own completion do nothing.
            if (preVideo != null) {
                preVideo = null;
                if (preVideoListener != null) {
                    preVideoListener.onPrevideoComplete();
                }
                videoView.setVideoURI(Uri.parse(videoUrl));
            }
        });
    }

    public void setPreVideoListener(PreVideoListener listener) {
        preVideoListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * Plays preVideo (may be null), then the video at videoUrl.
     */
    public void play(PreVideo preVideo, String videoUrl) {
        this.preVideo = preVideo;
        this.videoUrl = videoUrl;
        firstClip = true;
        // Without a pre-video the listener hears onPrevideoComplete at once, before the main clip
        // is even loaded.
        if (preVideo == null && preVideoListener != null) {
            preVideoListener.onPrevideoComplete();
        }
        // play(pre, url) loads pre's url and later url; play(null, url) loads url directly.
        videoView.setVideoURI(Uri.parse(preVideo != null ? preVideo.getUrl() : videoUrl));
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }
}
