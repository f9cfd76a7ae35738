package com.lorvevia.ergedd.event;

/**
 * A step of the downloads' delete flow; pageType is "VIDEO", "ALBUM", "AUDIO" or "VIDEO_AND_AUDIO".
 */
public class ProfileDownloadDeleteEvent {
    public final String mAction;
    public final int mSelectedCounts;
    public final String mPageType;

    public ProfileDownloadDeleteEvent(String action, int selectedCounts, String pageType) {
        mAction = action;
        mSelectedCounts = selectedCounts;
        mPageType = pageType;
    }
}
