/*
 * Holds its own copy of the feed items and binds each one to an album card. The view type chooses
 * the holder class, while both holders inflate the same layout. Each holder keeps a reference to
 * this adapter, so a card tap comes back to onItemHolderClick, which opens FindNewsBrowserActivity
 * with the item's url.
 */
package com.daltedex.feedsnews.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltedex.feedsnews.R;
import com.daltedex.feedsnews.item.FeedsItem;
import com.daltedex.feedsnews.view.viewholder.BaseViewHolder;
import com.daltedex.feedsnews.view.viewholder.ItemAlbumPicOneViewHolder;
import com.daltedex.feedsnews.view.viewholder.ItemAlbumPicTwoViewHolder;
import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed: an album card for each item, with two pictures when it has exactly two, else
 * one; a tap opens the item's page.
 */
public class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_ALBUM_ONE = 1;
    private static final int TYPE_ALBUM_TWO = 2;
    private final Context mContext;
    private final List<FeedsItem> mItems = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FeedsItem> items) {
        mItems.clear();
        // The items are copied, so later changes to the caller's list don't reach the adapter
        // until setData is called again.
        mItems.addAll(items);
        // The whole list changes at once, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Exactly 2 cover images picks the two-picture card; 0, 1, 3 or more all fall to the
        // one-picture card.
        return mItems.get(position).getNewsItem().getCoverImageCount() == 2 ? TYPE_ALBUM_TWO : TYPE_ALBUM_ONE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feeds_album, parent, false);
        // Only the holder differs between the two types; each fills the same inflated card in its
        // own way.
        return viewType == TYPE_ALBUM_TWO ? new ItemAlbumPicTwoViewHolder(card, this) : new ItemAlbumPicOneViewHolder(card, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.render(mContext, mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** The card of holder was tapped: its item's page opens. */
    public void onItemHolderClick(BaseViewHolder holder) {
        // The position is read at tap time, so the item matches the row even after rows above it
        // have moved.
        FeedsItem item = mItems.get(holder.getAdapterPosition());
        // Started from the adapter's context, with the article's url under the EXTRA_URL_STRING
        // key.
        mContext.startActivity(new Intent(mContext, FindNewsBrowserActivity.class)
                .putExtra("EXTRA_URL_STRING", item.getNewsItem().getUrl()));
    }
}
