package com.lorvevia.ergedd.event;

/**
 * Asks for the profile's download page; mVideoOrAudio is "视频" or "音频".
 */
public class SkipDownloadPageEvent {
    public String mVideoOrAudio;

    public SkipDownloadPageEvent(String videoOrAudio) {
        mVideoOrAudio = videoOrAudio;
    }
}
