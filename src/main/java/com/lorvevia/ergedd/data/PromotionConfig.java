/*
 * Promotion entry with a title, a URL and a show flag that is false when not set.
 */
package com.lorvevia.ergedd.data;

public class PromotionConfig {
    String title;
    String url;
    boolean show;

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
