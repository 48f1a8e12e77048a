package com.daltedex.smartdialer.hometown.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.hometown.HometownTweetDetailActivity;
import com.daltedex.smartdialer.hometown.handler.TweetManager;
import com.daltedex.smartdialer.hometown.interfaces.IListItemCountNotify;
import com.daltedex.smartdialer.hometown.interfaces.IRefreshDataHook;
import com.daltedex.smartdialer.hometown.interfaces.ITweetActionListener;
import com.daltedex.smartdialer.nearby.listeners.ScrollListener;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.retrofit.model.hometown.HometownTweetResult;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's tweets; a tap opens the tweet. Tells the screen when the list empties (a tweet
 * deleted).
 */
public class PersonalTweetFragment extends BaseFragment implements ScrollListener, ITweetActionListener {
    private final List<TweetModel> mTweets = new ArrayList<>();
    private IListItemCountNotify mCountNotify;
    private RecyclerView mList;

    public static PersonalTweetFragment newInstance(HometownTweetResult result, IListItemCountNotify countNotify,
                                                    IRefreshDataHook refreshDataHook, String userId) {
        PersonalTweetFragment fragment = new PersonalTweetFragment();
        fragment.mCountNotify = countNotify;
        fragment.bindData(result, true);
        return fragment;
    }

    /** Shows the result's tweets, in place of those shown when replace, else after them. */
    public void bindData(HometownTweetResult result, boolean replace) {
        if (replace) {
            mTweets.clear();
        }
        mTweets.addAll(result.tweetList);
        if (mList != null) {
            mList.getAdapter().notifyDataSetChanged();
        }
    }

    /** The tweets are being loaded anew: back to the top. */
    public void refresh() {
        scrollToTop();
    }

    @Override
    public void scrollToTop() {
        if (mList != null) {
            mList.scrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setId(R.id.personal_tweet_list);
        mList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_personal_tweet, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final TweetModel tweet = mTweets.get(position);
                ((TextView) holder.itemView.findViewById(R.id.personal_tweet_content)).setText(tweet.tweet.content);
                ((TextView) holder.itemView.findViewById(R.id.personal_tweet_counts)).setText(
                        getString(R.string.personal_tweet_counts, tweet.tweet.likesCount, tweet.tweet.commentCount));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HometownTweetDetailActivity.start(v.getContext(), tweet.tweet.id);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mTweets.size();
            }
        });
        TweetManager.getInstance().registerTweetActionListener(this);
        return mList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TweetManager.getInstance().unRegisterTweetActionListener(this);
        mList = null;
    }

    @Override
    public void onTweetActionChanged(int type, TweetModel tweetModel) {
        for (int i = 0; type == 1 && i < mTweets.size(); i++) {
            if (mTweets.get(i).tweet.id.equals(tweetModel.tweet.id)) {
                mTweets.remove(i);
                mList.getAdapter().notifyItemRemoved(i);
                mCountNotify.notifyItemCount(mTweets.size());
                return;
            }
        }
    }

    @Override
    public void onNewTweetPublish() {
    }
}
