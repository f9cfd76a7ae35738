package com.lorvevia.ergedd.view.pulltorefresh;

import android.view.View;

/**
 * Allows a refresh when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
