package com.daltedex.feedsnews.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.feedsnews.item.FeedsItem;

/**
 * A card of the news feed: finds its views and sets its clicks once, then renders each item it is
 * given.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView.Adapter mAdapter;

    public BaseViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        mAdapter = adapter;
        // Called from this constructor, so subclass overrides run before the subclass's field
        // initializers, and an initialized field would overwrite what initView set.
        initView();
        // Clicks are set after initView has found the views.
        bindClickListener();
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public abstract void initView();

    public abstract void render(Context context, FeedsItem item);

    public abstract void bindClickListener();
}
