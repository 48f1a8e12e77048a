/*
 * Shows a video's comments as plain text lines with a load-more footer after them. setComments
 * replaces the lines and the footer state together and redraws all. Positions below the comment
 * count are text rows (type 0), and the one after them is the footer (type 1).
 */
package com.daltedex.smartdialer.hometown.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.nearby.holder.HolderLoadMoreComment;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a video, a line each, then the load-more footer.
 */
public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> mComments = new ArrayList<>();
    private int mFooterStatus = 2;

    /** The comments shown, and the footer's HolderLoadMoreStatus. */
    public void setComments(List<String> comments, int footerStatus) {
        mComments.clear();
        mComments.addAll(comments);
        mFooterStatus = footerStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < mComments.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new HolderLoadMoreComment(inflater.inflate(R.layout.holder_load_more_comment, parent, false));
        }
        // The item layout's root must be a TextView, since binding casts itemView to it.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_video_comment, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mComments.size()) {
            ((TextView) holder.itemView).setText(mComments.get(position));
        } else {
            ((HolderLoadMoreComment) holder).bindHolder(mFooterStatus, VideoCommentAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer, so an empty list still shows it at position 0.
        return mComments.size() + 1;
    }
}
