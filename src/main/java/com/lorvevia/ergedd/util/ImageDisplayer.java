package com.lorvevia.ergedd.util;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

public class ImageDisplayer {

    public static void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * Loads url into imageView at width x height (when both are set), with the scale type given,
     * skipping the memory cache when asked, and showing placeholderRes (when not -1) until it
     * arrives.
     */
    public static void displayImage(String url, int width, int height, String thumbnail, String tag,
                                    ImageView imageView, ImageView.ScaleType scaleType,
                                    boolean skipMemoryCache, int placeholderRes) {
        imageView.setScaleType(scaleType);
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url).skipMemoryCache(skipMemoryCache);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (placeholderRes != -1) {
            request = request.placeholder(placeholderRes);
        }
        request.into(imageView);
    }
}
