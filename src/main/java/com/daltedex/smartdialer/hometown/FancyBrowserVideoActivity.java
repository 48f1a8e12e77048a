/*
 * Plays a video tweet full screen. start() packs the tweet and the source type into the intent,
 * and onCreate reads them back. onCreate builds the place view as the content, binds the tweet to
 * it, and hands it a new player view along with a read-status presenter and the source type. The
 * player view is released in onDestroy.
 */
package com.daltedex.smartdialer.hometown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.hometown.presenter.VideoReadStatusPresenter;
import com.daltedex.smartdialer.hometown.views.FancyBrowserPlaceView;
import com.daltedex.smartdialer.hometown.views.FancyBrowserPlayerView;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;

/**
 * A video tweet full screen: its video, author, text, likes and comments (FancyBrowserPlaceView).
 */
public class FancyBrowserVideoActivity extends TPBaseAppCompatActivity {
    private static final String EXTRA_TWEET = "extra_tweet";
    private static final String EXTRA_SOURCE_TYPE = "extra_source_type";

    private FancyBrowserPlayerView mPlayerView;

    /** sourceType: where the video was opened from (see SourceType). */
    public static void start(Context context, TweetModel tweet, int sourceType) {
        Intent intent = new Intent(context, FancyBrowserVideoActivity.class);
        // NEW_TASK is always added, so the caller may be any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tweet travels as an intent extra and is read back with getSerializableExtra.
        intent.putExtra(EXTRA_TWEET, tweet);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TweetModel tweet = (TweetModel) getIntent().getSerializableExtra(EXTRA_TWEET);
        // Without a tweet there is nothing to show, so the screen closes. mPlayerView then stays
        // null, which onDestroy checks.
        if (tweet == null) {
            finish();
            return;
        }
        FancyBrowserPlaceView placeView = new FancyBrowserPlaceView(this);
        setContentView(placeView);
        // The player view is kept in a field so that onDestroy can release it.
        mPlayerView = new FancyBrowserPlayerView(this);
        placeView.bindPlace(tweet);
        // A missing source type reads as 0.
        placeView.bindPlayer(tweet, mPlayerView, new VideoReadStatusPresenter(), getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when onCreate finished early because the tweet was missing.
        if (mPlayerView != null) {
            mPlayerView.release();
        }
    }
}
