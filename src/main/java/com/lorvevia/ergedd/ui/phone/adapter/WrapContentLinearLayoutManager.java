/*
 * Wraps LinearLayoutManager so that a layout pass that throws IndexOutOfBoundsException is logged
 * instead of crashing.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.ergedd.util.Log;

/**
 * A LinearLayoutManager that survives the "Inconsistency detected" error a list changed during
 * layout can raise.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", e.getMessage());
        }
    }
}
