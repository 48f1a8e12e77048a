package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout of a list inside a scrolling page: it does not scroll on its own vertically.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // The enclosing page takes vertical drags; horizontal scrolling is left to
        // LinearLayoutManager.
        return false;
    }
}
