package com.lorvevia.ergedd.data.video;

import com.lorvevia.ergedd.data.Magnet;

/**
 * Where a video is played from; magnet is the pre-video shown before it, or null.
 */
public class PlayInfo {
    int id;
    String name;
    String url;
    long size;
    int album_id;
    String album_name;
    Magnet magnet;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public Magnet getMagnet() {
        return magnet;
    }
}
