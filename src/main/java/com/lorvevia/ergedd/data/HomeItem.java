package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.video.VideoModel;

/**
 * One row of the "精选" list: a video with the album it belongs to.
 */
public class HomeItem extends VideoModel {
}
