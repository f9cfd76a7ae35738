package com.lorvevia.ergedd.data;

/**
 * A downloaded (or downloading) video; for an album row, count is how many of its videos are
 * downloaded.
 */
public class DownloadRecord {
    public int videoId;
    public String name;
    public String image;
    public int albumId;
    public String albumName;
    public String path;
    public long size;
    public boolean done;
    public int count;
}
