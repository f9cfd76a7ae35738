package com.lorvevia.ergedd.data;

public class Album {
    int id;
    String name;
    String image;
    int video_count;
    int copyright_sensitive;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getVideo_count() {
        return video_count;
    }

    /**
     * Returns the stored int as is, not a boolean, so callers compare it themselves.
     */
    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }
}
