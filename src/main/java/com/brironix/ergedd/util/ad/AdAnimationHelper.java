/*
 * Plays short entry animations on ad views: a big banner slides up from below, a small banner
 * grows from half size, and a close button fades in. Each method makes its view visible before
 * animating it over DURATION milliseconds.
 */
package com.brironix.ergedd.util.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Entry animations of the ad views; each shows the view (and the close button it is given).
 */
public class AdAnimationHelper {
    private static final long DURATION = 300;

    public static void play4BigBanner(ViewGroup container, ImageView closeBtn) {
        container.setVisibility(View.VISIBLE);
        // Before layout the height is 0, so a fixed 100 px offset still gives a visible slide; a
        // laid-out container 240 px high starts 240 px below its place.
        container.setTranslationY(container.getHeight() > 0 ? container.getHeight() : 100);
        container.animate().translationY(0).setDuration(DURATION).start();
        play4Close(closeBtn);
    }

    public static void play4SmallBanner(View view) {
        view.setVisibility(View.VISIBLE);
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().scaleX(1).scaleY(1).setDuration(DURATION).start();
    }

    public static void play4Close(ImageView closeBtn) {
        if (closeBtn == null) {
            return;
        }
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setAlpha(0f);
        closeBtn.animate().alpha(1).setDuration(DURATION).start();
    }
}
