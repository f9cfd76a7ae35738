/*
 * Holds one pre-video's reply fields and reports its events. show sends a view and click sends a
 * click to StaticsEventUtil, both with ad type dd, position vp1 and the id as text.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;

/**
 * A pre-video: the clip played before a video, with the button shown over it.
 */
public class Magnet {
    int id;
    String video_url;
    long duration;
    String url;
    String url_intro;

    public int getId() {
        return id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_intro() {
        return url_intro;
    }

    public void show() {
        // For id 42 the report is keyed "42"; show passes Event.v and Action.v, while click passes
        // Event.c and Action.c.
        StaticsEventUtil.statisAdActionInfo(String.valueOf(id), StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.v, StatisBusiness.Action.v);
    }

    public void click() {
        StaticsEventUtil.statisAdActionInfo(String.valueOf(id), StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.c, StatisBusiness.Action.c);
    }
}
