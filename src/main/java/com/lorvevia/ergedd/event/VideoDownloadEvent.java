package com.lorvevia.ergedd.event;

/**
 * Progress of a video's download: progress in percent, done when the file is complete, failed
 * when it could not be had.
 */
public class VideoDownloadEvent {
    public final int videoId;
    public final int progress;
    public final boolean done;
    public final boolean failed;

    public VideoDownloadEvent(int videoId, int progress, boolean done, boolean failed) {
        this.videoId = videoId;
        this.progress = progress;
        this.done = done;
        this.failed = failed;
    }
}
