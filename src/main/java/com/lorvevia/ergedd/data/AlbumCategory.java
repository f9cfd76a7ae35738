/*
 * Album category from the API. color, indicatorColors and imageResourceId are transient, so
 * serialisers such as Gson leave them out and only local code sets them. The name can also be
 * replaced locally.
 */
package com.lorvevia.ergedd.data;

public class AlbumCategory {
    int id;
    String name;
    int copyright_sensitive;
    transient int color;
    transient int indicatorColors;
    transient int imageResourceId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIndicatorColors(int indicatorColors) {
        this.indicatorColors = indicatorColors;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}
