package com.lorvevia.ergedd.statistics;

import com.lorvevia.ergedd.util.TrackUtil;

public class StaticsEventUtil {

    /**
     * Reports an ad event with the page source it happened on; id is the custom ad's, or null.
     */
    public static void statisAdActionInfo(String id, StatisBusiness.AdType adType, StatisBusiness.AdPosition position,
                                          StatisBusiness.Event event, StatisBusiness.Action action) {
        TrackUtil.trackEvent("ad." + adType + "." + position, event + "." + action,
                id + "@" + SourceManager.getInstance().getReport().getL1(), 1L);
    }
}
