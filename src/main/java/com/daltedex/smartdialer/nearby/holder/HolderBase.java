package com.daltedex.smartdialer.nearby.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row: binds a T, with up to three extras that its list hands in, and lets it go when the
 * row is recycled.
 */
public abstract class HolderBase<T> extends RecyclerView.ViewHolder {
    protected final String TAG = getClass().getSimpleName();

    public HolderBase(View itemView) {
        super(itemView);
    }

    public void bindHolder(T data) {
    }

    /**
     * Each overload drops its last extra and calls the shorter one. A subclass overrides only the
     * form it needs, and any call not overridden ends at bindHolder(data), which does nothing.
     */
    public void bindHolder(T data, Object extra) {
        bindHolder(data);
    }

    public void bindHolder(T data, Object extra1, Object extra2) {
        bindHolder(data, extra1);
    }

    public void bindHolder(T data, Object extra1, Object extra2, Object extra3) {
        bindHolder(data, extra1, extra2);
    }

    public void unbindHolder() {
    }
}
