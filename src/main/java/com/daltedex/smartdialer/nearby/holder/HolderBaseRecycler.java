package com.daltedex.smartdialer.nearby.holder;

import android.view.View;

/**
 * A list row that follows its screen's life: resumed, paused and destroyed with it.
 */
public abstract class HolderBaseRecycler<T> extends HolderBase<T> {

    public HolderBaseRecycler(View itemView) {
        super(itemView);
    }

    /**
     * These do nothing by default; the row's owner must call them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
