/*
 * Banner entry read from the server with every field a string, so the two ad proportions must be
 * parsed before any numeric use.
 */
package com.lorvevia.ergedd.data;

public class Banner {
    String id;
    String title;
    String image_url;
    String url;
    String diy_ad_proportion;
    String third_ad_proportion;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }

    public String getDiy_ad_proportion() {
        return diy_ad_proportion;
    }

    public String getThird_ad_proportion() {
        return third_ad_proportion;
    }
}
