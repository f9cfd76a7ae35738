// Stand-in for AndroidAutoSize's AutoSize (me.jessyan.autosize): screen density adaptation of an
// activity (and the application, whose context inflates toasts) and its cancel.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

@SuppressWarnings("deprecation")
public final class AutoSize {
    private AutoSize() {
    }

    /** Puts the system density back. */
    public static void cancelAdapt(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        apply(activity, system.density, system.scaledDensity, system.densityDpi);
    }

    /** Sets the density so that the screen's width (or height) measures sizeInDp. */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics current = activity.getResources().getDisplayMetrics();
        int pixels = isBaseOnWidth ? current.widthPixels : current.heightPixels;
        float density = pixels / sizeInDp;
        float scaledDensity = density * (system.scaledDensity / system.density);
        apply(activity, density, scaledDensity, Math.round(density * DisplayMetrics.DENSITY_DEFAULT));
    }

    private static void apply(Activity activity, float density, float scaledDensity, int densityDpi) {
        set(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        set(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
    }

    private static void set(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
