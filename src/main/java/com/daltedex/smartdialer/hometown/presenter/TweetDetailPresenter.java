/*
 * Presenter for a tweet's detail page. load fetches a page of comments on the network scheduler
 * and hands an ok result to the view on the main thread, together with a flag saying whether it is
 * the first fetch. controlVideo relays each PlayerStartEvent's pause flag from the RxBus to the
 * view. Every subscription goes into one CompositeSubscription, which unSubscribe clears; the
 * presenter can still be used afterwards.
 */
package com.daltedex.smartdialer.hometown.presenter;

import com.daltedex.andes.rxbus.RxBus;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.contract.TweetDetailContract;
import com.daltedex.smartdialer.hometown.event.PlayerStartEvent;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetCommentResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a tweet's comments for its page, and passes the players' pause requests to its video.
 */
public class TweetDetailPresenter {
    private final TweetDetailContract.ITweetDetailView mView;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public TweetDetailPresenter(TweetDetailContract.ITweetDetailView view) {
        mView = view;
    }

    /** The page of comments numbered startNum (0 the first). */
    public void loadMoreData(String tweetId, int startNum) {
        load(tweetId, startNum, false);
    }

    /** The first page of comments anew; after is unused. */
    public void loadComments(String tweetId, Object after) {
        // Always uses start 0 with the flag true. loadMoreData with a startNum of 0 passes false
        // instead.
        load(tweetId, 0, true);
    }

    private void load(String tweetId, int startNum, final boolean isFirstFetch) {
        mSubscriptions.add(NetHandler.getInst().fetchTweetComments(tweetId, startNum)
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TweetCommentResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TweetCommentResponse response) {
                        if (response.isOk() && response.result != null) {
                            // Errors and responses that are not ok leave the view unchanged.
                            mView.bindCommentData(response.result, isFirstFetch);
                        }
                    }
                }));
    }

    /** Pauses the view's video when the players are asked to pause. */
    public void controlVideo() {
        // Each call adds another subscription, so calling it twice relays each event twice.
        mSubscriptions.add(RxBus.getDefault().toObservable(PlayerStartEvent.class)
                .subscribe(new Action1<PlayerStartEvent>() {
                    @Override
                    public void call(PlayerStartEvent event) {
                        mView.controlVideo(event.isPause);
                    }
                }));
    }

    public void unSubscribe() {
        // clear, unlike unsubscribe, lets later adds subscribe normally.
        mSubscriptions.clear();
    }
}
