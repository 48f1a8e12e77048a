/*
 * Lists the users who liked a tweet. The list is built in code as the whole content and is backed
 * by mLikers. A single request for the tweet's likers runs on the network scheduler and is
 * delivered on the main thread; it appends the result and refreshes the list. A failed or not-ok
 * response leaves the list empty.
 */
package com.daltedex.smartdialer.hometown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.holder.HolderLikedAll;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.LikedModel;
import com.daltedex.smartdialer.retrofit.model.hometown.response.LikersResponse;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Everyone who liked a tweet, with a follow button each.
 */
public class TweetLikesAllActivity extends TPBaseAppCompatActivity {
    private static final String EXTRA_TWEET_ID = "extra_tweet_id";
    /**
     * Filled once by the likers request; until then the list has no rows.
     */
    private final List<LikedModel> mLikers = new ArrayList<>();

    public static void start(Context context, String tweetId) {
        // Unlike the other start methods in this package, no NEW_TASK flag is added here.
        context.startActivity(new Intent(context, TweetLikesAllActivity.class).putExtra(EXTRA_TWEET_ID, tweetId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView list = new RecyclerView(this);
        // The view is created in code, so it is given a resource id; a view needs an id for the
        // framework to save and restore its state.
        list.setId(R.id.tweet_likes_all_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<HolderLikedAll>() {
            @Override
            public HolderLikedAll onCreateViewHolder(ViewGroup parent, int viewType) {
                return new HolderLikedAll(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_liked_all, parent, false));
            }

            @Override
            public void onBindViewHolder(HolderLikedAll holder, int position) {
                // Each row binds one liker, in the order the server returned them.
                holder.bindHolder(mLikers.get(position));
            }

            @Override
            public void onViewRecycled(HolderLikedAll holder) {
                // Unbinding on recycle lets the holder drop what it bound before it is reused for
                // another liker.
                holder.unbindHolder();
            }

            @Override
            public int getItemCount() {
                return mLikers.size();
            }
        });
        setContentView(list);
        // A missing tweet id extra is passed on as null.
        NetHandler.getInst().fetchLikers(getIntent().getStringExtra(EXTRA_TWEET_ID))
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LikersResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LikersResponse response) {
                        // Only an ok response with a result changes the list. Results are
                        // appended, and the list holds whatever this one request returned.
                        if (response.isOk() && response.result != null) {
                            mLikers.addAll(response.result);
                            // list is final so that this callback can reach it and refresh the
                            // whole adapter.
                            list.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
    }
}
