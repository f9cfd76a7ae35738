package com.lorvevia.library.player;

/**
 * A clip played before a video: the id of what it refers to and where it is.
 */
public class PreVideo {
    private final int referenceId;
    private final String url;

    public PreVideo(int referenceId, String url) {
        this.referenceId = referenceId;
        this.url = url;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public String getUrl() {
        return url;
    }
}
