/*
 * Shows a mixed list of tweets and ad cards, which the caller gives already in display order
 * through setData. Each item's view type comes from its class and, for ads, from the position of
 * its style in AD_STYLES. onCreateViewHolder turns that type into a layout and holder.
 * onBindViewHolder binds ads through their holder and fills tweet rows directly, and a tap on a
 * tweet opens its detail screen.
 */
package com.daltedex.smartdialer.hometown.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.hometown.HometownTweetDetailActivity;
import com.daltedex.smartdialer.hometown.commercial.holder.AdHotViewHolder;
import com.daltedex.smartdialer.hometown.commercial.holder.AdJokeViewHolder;
import com.daltedex.smartdialer.hometown.commercial.holder.AdShowViewHolder;
import com.daltedex.smartdialer.hometown.commercial.holder.AdViewHolder;
import com.daltedex.smartdialer.hometown.commercial.holder.AdWideVideoViewHolder;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hometown's tweets with ad cards among them, each card in the layout of its ad's style.
 */
public class HometownTweetDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TWEET = 0;
    /**
     * Order matters here: the view type is 1 plus the style's index, so "hot" gives 2, "joke" 3,
     * "show" 4 and "wide_video" 5, while "image" gives 1.
     */
    private static final List<String> AD_STYLES = Arrays.asList("image", "hot", "joke", "show", "wide_video");
    private final List<Object> mItems = new ArrayList<>();

    /** Tweets (TweetModel) and ads (AdModel), in the order shown. */
    public void setData(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mItems.get(position);
        // An unknown or null style has index -1, which Math.max lifts to 0, so it gets type 1 like
        // "image" and uses the default ad card.
        return item instanceof AdModel ? 1 + Math.max(0, AD_STYLES.indexOf(((AdModel) item).style)) : TYPE_TWEET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_TWEET:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_personal_tweet, parent, false)) {
                };
            case 2:
                return new AdHotViewHolder(inflater.inflate(R.layout.holder_ad_hot, parent, false));
            case 3:
                // Joke and wide video cards share one layout but are bound by different holders.
                return new AdJokeViewHolder(inflater.inflate(R.layout.holder_ad_card_circle, parent, false));
            case 4:
                return new AdShowViewHolder(inflater.inflate(R.layout.holder_ad_show, parent, false));
            case 5:
                return new AdWideVideoViewHolder(inflater.inflate(R.layout.holder_ad_card_circle, parent, false));
            // Type 1 lands here, covering "image" ads and any style not in AD_STYLES.
            default:
                return new AdViewHolder(inflater.inflate(R.layout.holder_ad_card, parent, false));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItems.get(position);
        // The cast needs every ad holder created above to be a HolderBase of AdModel.
        if (item instanceof AdModel) {
            ((HolderBase<AdModel>) holder).bindHolder((AdModel) item);
            return;
        }
        // Anything that is not an AdModel is taken as a TweetModel; any other class would fail
        // this cast.
        final TweetModel tweet = (TweetModel) item;
        ((TextView) holder.itemView.findViewById(R.id.personal_tweet_content)).setText(tweet.tweet.content);
        ((TextView) holder.itemView.findViewById(R.id.personal_tweet_counts)).setText(holder.itemView.getContext()
                .getString(R.string.personal_tweet_counts, tweet.tweet.likesCount, tweet.tweet.commentCount));
        // Reset on every bind so a recycled row opens the tweet it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HometownTweetDetailActivity.start(v.getContext(), tweet.tweet.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
