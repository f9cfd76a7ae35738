package com.lorvevia.ergedd.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull to refresh: dragging the content down, when the handler allows it, moves it by half the
 * drag; letting go past the threshold starts a refresh, which refreshComplete ends.
 */
public class PtrFrameLayout extends FrameLayout {
    private PtrHandler handler;
    protected View header;
    private float downY;
    private boolean pulling;
    private boolean refreshing;
    private final float threshold;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && handler != null
                && ev.getY() > downY && handler.checkCanDoRefresh(this, getContent(), header)) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pull under way, this is reached when no child took the touch (over hidden or
        // empty content); the pull is then judged here.
        if (!pulling && !onInterceptTouchEvent(ev)) {
            return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float offset = Math.max(0, (ev.getY() - downY) / 2);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveContent(offset);
            onPull(offset >= threshold);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (offset >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                refreshing = true;
                moveContent(threshold);
                onRefreshing(true);
                handler.onRefreshBegin(this);
            } else {
                moveContent(0);
            }
        }
        return true;
    }

    public void refreshComplete() {
        refreshing = false;
        moveContent(0);
        onRefreshing(false);
    }

    private void moveContent(float offset) {
        getContent().setTranslationY(offset);
    }

    /**
     * For subclasses: the pull has or has not passed the threshold.
     */
    protected void onPull(boolean overThreshold) {
    }

    /**
     * For subclasses: a refresh has begun or ended.
     */
    protected void onRefreshing(boolean refreshing) {
    }
}
