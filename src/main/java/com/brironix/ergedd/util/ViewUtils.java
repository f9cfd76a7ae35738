package com.brironix.ergedd.util;

import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.ergedd.util.Log;

public class ViewUtils {

    /**
     * Adds child to parent, first taking it from any parent it still has; errors are only logged.
     */
    public static void safeAddView(ViewGroup parent, View child, ViewGroup.LayoutParams lp) {
        if (parent == null || child == null) {
            return;
        }
        try {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            parent.addView(child, lp);
        } catch (Exception e) {
            Log.e("ViewUtils", e.getMessage());
        }
    }
}
