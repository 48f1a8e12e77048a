/*
 * Shows one user's tweets in a RecyclerView, with hometown ad cards fetched when the view is
 * created placed among them. Tweets arrive through bindData and ads through the network call in
 * onCreateView; each kind keeps its own list, and showItems rebuilds the mixed list from the two
 * whenever either changes. While the view exists the fragment is registered with TweetManager for
 * tweet actions, and when a tweet is removed it is dropped and the new count is reported to
 * mCountNotify.
 */
package com.daltedex.smartdialer.hometown.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.adapter.HometownTweetDetailAdapter;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;
import com.daltedex.smartdialer.hometown.handler.TweetManager;
import com.daltedex.smartdialer.hometown.interfaces.IListItemCountNotify;
import com.daltedex.smartdialer.hometown.interfaces.IRefreshDataHook;
import com.daltedex.smartdialer.hometown.interfaces.ITweetActionListener;
import com.daltedex.smartdialer.nearby.listeners.ScrollListener;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.HometownTweetResult;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;

/**
 * A user's tweets with the hometown's ad cards among them, one after each tweet; a tap opens the
 * tweet. Tells the screen when the list empties (a tweet deleted).
 */
public class PersonalTweetFragment extends BaseFragment implements ScrollListener, ITweetActionListener {
    private final List<TweetModel> mTweets = new ArrayList<>();
    private final List<AdModel> mAds = new ArrayList<>();
    /**
     * Created with the fragment, so data bound in newInstance before any view exists is ready when
     * onCreateView attaches it.
     */
    private final HometownTweetDetailAdapter mAdapter = new HometownTweetDetailAdapter();
    private IListItemCountNotify mCountNotify;
    private RecyclerView mList;

    public static PersonalTweetFragment newInstance(HometownTweetResult result, IListItemCountNotify countNotify,
                                                    IRefreshDataHook refreshDataHook, String userId) {
        PersonalTweetFragment fragment = new PersonalTweetFragment();
        fragment.mCountNotify = countNotify;
        // Runs before the view is made, when only the tweets are known, so the first list has no
        // ads.
        fragment.bindData(result, true);
        return fragment;
    }

    /** Shows the result's tweets, in place of those shown when replace, else after them. */
    public void bindData(HometownTweetResult result, boolean replace) {
        if (replace) {
            mTweets.clear();
        }
        mTweets.addAll(result.tweetList);
        showItems();
    }

    private void showItems() {
        List<Object> items = new ArrayList<>();
        // Pairs tweet i with ad i: 3 tweets and 1 ad give T0, A0, T1, T2, and 1 tweet with 3 ads
        // gives T0, A0, A1, A2, with the extra ads at the end.
        for (int i = 0; i < Math.max(mTweets.size(), mAds.size()); i++) {
            if (i < mTweets.size()) {
                items.add(mTweets.get(i));
            }
            if (i < mAds.size()) {
                items.add(mAds.get(i));
            }
        }
        mAdapter.setData(items);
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
        mList.setAdapter(mAdapter);
        // Each new view fetches the ads again and replaces the old ones. Results arrive on the
        // main thread, and errors are ignored, which leaves the tweets shown without new ads.
        NetHandler.getInst().fetchHometownAds().subscribeOn(BackgroundExecutor.network()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataResponse<List<AdModel>>>() {
                    @Override
                    public void call(DataResponse<List<AdModel>> response) {
                        mAds.clear();
                        if (response.result != null) {
                            mAds.addAll(response.result);
                        }
                        showItems();
                    }
                }, Actions.<Throwable>toAction1(Actions.empty()));
        TweetManager.getInstance().registerTweetActionListener(this);
        return mList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TweetManager.getInstance().unRegisterTweetActionListener(this);
        // Cleared so that scrollToTop does nothing while there is no view.
        mList = null;
    }

    @Override
    public void onTweetActionChanged(int type, TweetModel tweetModel) {
        // Only action type 1 is handled. The first tweet with the same id is removed, the list is
        // rebuilt and the remaining count is passed on, which is 0 when the last tweet goes.
        for (int i = 0; type == 1 && i < mTweets.size(); i++) {
            if (mTweets.get(i).tweet.id.equals(tweetModel.tweet.id)) {
                mTweets.remove(i);
                showItems();
                mCountNotify.notifyItemCount(mTweets.size());
                return;
            }
        }
    }

    @Override
    public void onNewTweetPublish() {
    }
}
