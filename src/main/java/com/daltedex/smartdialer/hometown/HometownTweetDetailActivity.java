/*
 * Shows one tweet with its first page of comments. retry() shows a loading fragment and requests
 * the tweet and comments page 0 together. When both answer, it swaps in the detail fragment;
 * otherwise it shows an error fragment whose retry calls back into retry(). The activity also
 * hands every touch to its registered listeners before normal dispatch, and it cancels the pending
 * load in onDestroy.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.fragments.TweetDetailFragment;
import com.daltedex.smartdialer.hometown.module.TweetDetailAndCommentWrapper;
import com.daltedex.smartdialer.pages.FragmentUtil;
import com.daltedex.smartdialer.pages.fragments.ErrorFragment;
import com.daltedex.smartdialer.pages.fragments.LoadingFragment;
import com.daltedex.smartdialer.pages.listeners.RetryListener;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetCommentResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetDetailResponse;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

/**
 * One tweet's page: loads the tweet with its first page of comments, then shows them
 * (TweetDetailFragment); passes the page's touches to who asked.
 */
public class HometownTweetDetailActivity extends TPBaseAppCompatActivity implements RetryListener {
    private static final String EXTRA_TWEET_ID = "extra_tweet_id";
    /**
     * Listeners are kept in registration order. Duplicates are not filtered, so a listener
     * registered twice gets each event twice.
     */
    private final List<MyTouchListener> mTouchListeners = new ArrayList<>();
    /**
     * Holds the latest load, and each retry overwrites it. onDestroy cancels it so that no
     * callback replaces fragments after the screen is gone.
     */
    private Subscription mSubscription;

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    public static void start(Context context, String tweetId) {
        Intent intent = new Intent(context, HometownTweetDetailActivity.class).putExtra(EXTRA_TWEET_ID, tweetId);
        // Started from outside an activity, startActivity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hometown_tweet_detail);
        // The first load takes the same path as the error screen's retry.
        retry();
    }

    @Override
    public void retry() {
        final String tweetId = getIntent().getStringExtra(EXTRA_TWEET_ID);
        // The loading fragment shows at once and replaces any error fragment left from an earlier
        // attempt.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.hometown_tweet_detail_container,
                LoadingFragment.newInstance(getClass().getSimpleName()));
        // zip waits for both requests and emits one wrapper. If either request fails, onError runs
        // and the error fragment shows. Both requests run on the network scheduler, and the result
        // arrives on the main thread.
        mSubscription = Observable.zip(NetHandler.getInst().fetchTweetDetail(tweetId), NetHandler.getInst().fetchTweetComments(tweetId, 0),
                new Func2<TweetDetailResponse, TweetCommentResponse, TweetDetailAndCommentWrapper>() {
                    @Override
                    public TweetDetailAndCommentWrapper call(TweetDetailResponse detail, TweetCommentResponse comments) {
                        TweetDetailAndCommentWrapper wrapper = new TweetDetailAndCommentWrapper();
                        // A null result in either response is carried into the wrapper as it is
                        // and caught in onNext.
                        wrapper.detailResult = detail.result;
                        wrapper.tweetCommentResult = comments.result;
                        return wrapper;
                    }
                })
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TweetDetailAndCommentWrapper>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                    }

                    @Override
                    public void onNext(TweetDetailAndCommentWrapper wrapper) {
                        // Both parts are required. A detail without comments, or comments without
                        // a detail, also shows the error screen.
                        if (wrapper.detailResult == null || wrapper.tweetCommentResult == null) {
                            showError();
                            return;
                        }
                        // The detail fragment gets the same tweet id that both requests used.
                        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.hometown_tweet_detail_container,
                                TweetDetailFragment.newInstance(wrapper, tweetId, null, 1));
                    }
                });
    }

    private void showError() {
        // This activity is passed as the retry listener, so the error screen's retry reruns both
        // requests.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.hometown_tweet_detail_container,
                ErrorFragment.newInstance(getClass().getSimpleName(), this));
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        mTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A copy is iterated so listeners may unregister during the callback. Listeners only
        // observe: the event still reaches the views, and whatever a listener does has no effect
        // on the return value.
        for (MyTouchListener listener : new ArrayList<>(mTouchListeners)) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from touching the fragment manager of a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
