/*
 * Keeps a copy of the likers of one tweet and shows each as an avatar row. setData replaces the
 * whole list, while addNewLikedTweetUser and removeLikedTweetUser change one row and send the
 * matching insert or remove notice, so the list can animate. Users are matched by userId through
 * indexOf, so a different bean for the same user is still found.
 */
package com.daltedex.smartdialer.hometown.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetUserBean;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatars of a tweet's likers, newest first; a tap opens the liker's tweets.
 */
public class HometownLikedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is owned here: setData copies the given entries, so the caller's list can change
     * later without changing what is shown.
     */
    private final List<TweetUserBean> mUsers = new ArrayList<>();

    public void setData(List<TweetUserBean> users) {
        mUsers.clear();
        if (users != null) {
            mUsers.addAll(users);
        }
        notifyDataSetChanged();
    }

    public boolean containsUserInfo(TweetUserBean user) {
        return indexOf(user) >= 0;
    }

    /**
     * No duplicate check is made here; containsUserInfo is the way to test first.
     */
    public void addNewLikedTweetUser(TweetUserBean user) {
        mUsers.add(0, user);
        notifyItemInserted(0);
    }

    public void removeLikedTweetUser(TweetUserBean user) {
        int index = indexOf(user);
        if (index >= 0) {
            mUsers.remove(index);
            notifyItemRemoved(index);
        }
    }

    private int indexOf(TweetUserBean user) {
        for (int i = 0; i < mUsers.size(); i++) {
            if (mUsers.get(i).userId.equals(user.userId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liked_avatar, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inflated layout's root must be a ContactPhotoView, because binding casts itemView to
        // it.
        final TweetUserBean user = mUsers.get(position);
        ((ContactPhotoView) holder.itemView).setImage(user.avatar);
        // The listener is set on every bind, so a recycled view opens the profile of the user it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HometownTweetManager.getInst().enterProfile(v.getContext(), user.userId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }
}
