package com.lorvevia.ergedd.data;

/**
 * One row of the "精选" list: a video with the album it belongs to.
 */
public class HomeItem {
    int id;
    String name;
    String image;
    int album_id;
    String album_name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }
}
