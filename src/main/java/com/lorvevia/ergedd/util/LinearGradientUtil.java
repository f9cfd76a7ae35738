/*
 * Blends two ARGB colours channel by channel at a given fraction.
 */
package com.lorvevia.ergedd.util;

import android.graphics.Color;

/**
 * The colour at a fraction of the way from the start colour to the end colour.
 */
public class LinearGradientUtil {
    private final int startColor;
    private final int endColor;

    public LinearGradientUtil(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getColor(float fraction) {
        return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor), fraction),
                mix(Color.red(startColor), Color.red(endColor), fraction),
                mix(Color.green(startColor), Color.green(endColor), fraction),
                mix(Color.blue(startColor), Color.blue(endColor), fraction));
    }

    /**
     * Rounds the linear blend, e.g. start 0, end 255, fraction 0.5 gives 127.5, which rounds to
     * 128. Fractions outside 0 to 1 are not clamped here.
     */
    private static int mix(int start, int end, float fraction) {
        return Math.round(start + (end - start) * fraction);
    }
}
