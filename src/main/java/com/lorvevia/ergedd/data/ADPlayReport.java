package com.lorvevia.ergedd.data;

/**
 * One play of a pre-video: which one, how long it is and where it ended.
 */
public class ADPlayReport {
    int reference_id;
    long duration;
    long end_position;
    String event;
    long time;

    public ADPlayReport(int referenceId, long duration) {
        this.reference_id = referenceId;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setEnd_position(long end_position) {
        this.end_position = end_position;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
