// Stand-in for ImmersionBar (com.gyf.immersionbar, support-library era): collects the status bar
// settings and applies them to the activity's Window in init().
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private BarHide barHide;
    private Boolean fitsSystemWindows;
    private int statusBarColorRes;
    private boolean autoDarkMode;
    private int fontColorRes;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(android.support.v4.app.Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColorRes = colorRes;
        return this;
    }

    /** When on, the status bar icons turn dark on a light status bar colour and light otherwise. */
    public ImmersionBar autoDarkModeEnable(boolean enable) {
        this.autoDarkMode = enable;
        return this;
    }

    /**
     * Flyme lets an app pick the status bar font colour; standard Android only has light or dark
     * icons, so the colour chooses between those.
     */
    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        this.fontColorRes = colorRes;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void init() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // With no colour set, this stub leaves the status bar as it is, while ImmersionBar itself
        // defaults to a transparent status bar with the content drawn beneath it.
        if (statusBarColorRes != 0 && Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(statusBarColorRes));
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Boolean darkIcons = null;
            if (autoDarkMode && statusBarColorRes != 0) {
                darkIcons = isLight(activity.getResources().getColor(statusBarColorRes));
            } else if (fontColorRes != 0) {
                darkIcons = !isLight(activity.getResources().getColor(fontColorRes));
            }
            if (darkIcons != null) {
                int flags = decor.getSystemUiVisibility();
                flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(flags);
            }
        }
        if (fitsSystemWindows != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                child.setFitsSystemWindows(fitsSystemWindows);
                if (Build.VERSION.SDK_INT >= 20) {
                    child.requestApplyInsets();
                }
            }
        }
    }

    private static boolean isLight(int color) {
        double luma = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luma > 127.5;
    }
}
