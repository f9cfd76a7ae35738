/*
 * Event-bus message: ProfileDownloadFragment posts its edit-text type and whether it has any
 * records.
 */
package com.lorvevia.ergedd.event;

public class ShowOrHideEditeTextEvent {
    public String isVideoOrAudio;
    public boolean isShow;

    public ShowOrHideEditeTextEvent(String isVideoOrAudio, boolean isShow) {
        this.isVideoOrAudio = isVideoOrAudio;
        this.isShow = isShow;
    }
}
