/*
 * Builds and restyles tab views for a SmartTabLayout and for image tabs added to a LinearLayout.
 * Image helpers create an ImageView, add it with the given layout params, and set a drawable or a
 * Glide-loaded URL. Color helpers reset every tab to a normal style first and then restyle the
 * selected one, so the selected style wins. All tabs reached through getTabAt are cast to
 * TextView, so the tab layout must produce TextView tabs.
 */
package com.lorvevia.ergedd.util;

import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvevia.ergedd.App;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class SmartTabLayoutUtils {
    /**
     * Computed once at class load from App.getContext(), so the application context must exist
     * before this class is first touched.
     */
    private static final int TEXT_16_DP_SIZE = AutoSizeUtils.dp2px(App.getContext(), 16);
    private static final int TEXT_14_DP_SIZE = AutoSizeUtils.dp2px(App.getContext(), 14);

    public static void generateTabImageView(LinearLayout scrollView, @DrawableRes int res, ViewGroup.LayoutParams layoutParams) {
        ImageView view = new ImageView(scrollView.getContext());
        scrollView.addView(view, layoutParams);
        view.setImageResource(res);
    }

    public static void generateTabImageView(LinearLayout scrollView, @DrawableRes int res, ViewGroup.LayoutParams layoutParams, @Nullable View.OnClickListener listener) {
        ImageView view = new ImageView(scrollView.getContext());
        scrollView.addView(view, layoutParams);
        view.setImageResource(res);
        view.setOnClickListener(listener);
    }

    /**
     * A non-empty url is loaded by Glide without the memory cache but with full disk caching; an
     * empty url falls back to normalRes. listener may be null, leaving the view without a click
     * handler.
     */
    public static void generateTabImageView(LinearLayout scrollView, String url, int normalRes, ViewGroup.LayoutParams layoutParams, @Nullable View.OnClickListener listener) {
        ImageView view = new ImageView(scrollView.getContext());
        scrollView.addView(view, layoutParams);
        view.setOnClickListener(listener);
        if (!StringUtils.isEmpty(url)) {
            Glide.with(scrollView.getContext()).load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
        } else {
            view.setImageResource(normalRes);
        }
    }

    /**
     * position must be a valid tab index; every tab is reset before the selected one is colored.
     */
    public static void setSelectTabTvColor(SmartTabLayout tabLayout, int position, @ColorInt int normalColor, @ColorInt int selectColor) {
        setAllTabTvColor(tabLayout, normalColor);
        TextView textView = (TextView) tabLayout.getTabAt(position);
        textView.setTextColor(selectColor);
    }

    public static void setAllTabTvColor(SmartTabLayout tabLayout, @ColorInt int normalColor) {
        // The tab count is taken from the child count of tab 0's parent, so at least one tab must
        // exist; a detached tab 0 leaves all colors untouched.
        ViewGroup viewGroup = (ViewGroup) tabLayout.getTabAt(0).getParent();
        if (viewGroup != null) {
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
                TextView textView = (TextView) tabLayout.getTabAt(i);
                textView.setTextColor(normalColor);
            }
        }
    }

    /**
     * Only the first normalColor.length tabs are reset, each with its own color. Tabs beyond that
     * keep their old style unless they are at position.
     */
    public static void setSelectTabTvColorForVideo(SmartTabLayout tabLayout, int position, int[] normalColor, @ColorInt int selectColor) {
        for (int i = 0; i < normalColor.length; i++) {
            TextView textView = (TextView) tabLayout.getTabAt(i);
            textView.setTextColor(normalColor[i]);
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            // Sizes are in raw pixels, already converted from dp at class load.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_14_DP_SIZE);
        }
        // Applied after the loop so the selected tab ends bold at 16dp even when it was reset
        // above.
        TextView textView = (TextView) tabLayout.getTabAt(position);
        textView.setTextColor(selectColor);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_16_DP_SIZE);
    }

    /**
     * Same as the array overload but applies one color to the first size tabs.
     */
    public static void setSelectTabTvColorForVideo(SmartTabLayout tabLayout, int position, int size, int normalColor, @ColorInt int selectColor) {
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) tabLayout.getTabAt(i);
            textView.setTextColor(normalColor);
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_14_DP_SIZE);
        }
        TextView textView = (TextView) tabLayout.getTabAt(position);
        textView.setTextColor(selectColor);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_16_DP_SIZE);
    }

    /**
     * 将指定位置的tab左边距设为18dp，tab需使用LinearLayout.LayoutParams
     */
    public static void changeTagPaddingForVideo(SmartTabLayout tabLayout, int position) {
        TextView textView = (TextView) tabLayout.getTabAt(position);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = AutoSizeUtils.dp2px(App.getContext(), 18);
        // Reassigning the mutated params makes the view apply the new margin.
        textView.setLayoutParams(layoutParams);
    }
}
