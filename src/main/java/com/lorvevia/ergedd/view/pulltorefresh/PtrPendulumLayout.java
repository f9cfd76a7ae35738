/*
 * Adds a text header and sets its text from the base class's onPull and onRefreshing hooks.
 */
package com.lorvevia.ergedd.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * PtrFrameLayout with a header above the content telling the pull's state.
 */
public class PtrPendulumLayout extends PtrFrameLayout {
    private final TextView headerText;

    public PtrPendulumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER_HORIZONTAL);
        headerText.setPadding(0, 20 * (int) context.getResources().getDisplayMetrics().density, 0, 0);
        // Passed to handler.checkCanDoRefresh as the header view.
        header = headerText;
        // Added in the constructor, so it is the first child and XML children follow it; the base
        // class moves the last child as the content.
        addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the prompt shown before any pull.
        onPull(false);
    }

    @Override
    protected void onPull(boolean overThreshold) {
        headerText.setText(overThreshold ? "松开刷新" : "下拉刷新");
    }

    @Override
    protected void onRefreshing(boolean refreshing) {
        headerText.setText(refreshing ? "正在刷新…" : "下拉刷新");
    }
}
