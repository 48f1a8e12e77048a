/*
 * Shows a tweet's first page of comments in a panel at the bottom of the screen. start puts the
 * tweet id in the arguments and the visibility listener in a field, then shows the fragment.
 * onCreateView builds the list and fetches the comments on the network scheduler, delivering them
 * on the main thread, where they become one formatted string each for the adapter. onStart sizes
 * and anchors the window and reports visible, and onDismiss reports hidden. onDestroyView cancels
 * the fetch.
 */
package com.daltedex.smartdialer.hometown.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.adapter.VideoCommentAdapter;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentBean;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetCommentResponse;
import com.daltedex.smartdialer.voiceavtor.entrance.index.video.VideoCommentVisibleListener;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The comments of a video, in a panel over the lower part of the video; the video's comments count
 * as open while it shows.
 */
public class VideoCommentContainerDialogFragment extends AppCompatDialogFragment {
    /**
     * Also used as the fragment tag when the dialog is shown.
     */
    private static final String TAG = "VideoCommentContainerDialogFragment";
    private static final String EXTRA_TWEET_ID = "tweet_id";

    private VideoCommentVisibleListener mVisibleListener;
    private Subscription mSubscription;

    public static void start(AppCompatActivity activity, String tweetId, VideoCommentVisibleListener visibleListener, int sourceType) {
        VideoCommentContainerDialogFragment fragment = new VideoCommentContainerDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TWEET_ID, tweetId);
        fragment.setArguments(args);
        // Held in a field rather than in the arguments bundle, unlike the tweet id.
        fragment.mVisibleListener = visibleListener;
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_video_comment_container, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.video_comment_container_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        final VideoCommentAdapter adapter = new VideoCommentAdapter();
        list.setAdapter(adapter);
        final TextView title = (TextView) root.findViewById(R.id.video_comment_container_title);
        // A start of 0 asks for the first page of comments.
        mSubscription = NetHandler.getInst().fetchTweetComments(getArguments().getString(EXTRA_TWEET_ID), 0)
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TweetCommentResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the title shows the load-failed text, and the adapter gets an
                        // empty list with the number 5. The empty case passes 4, and a loaded list
                        // passes 3 or 4; the adapter interprets these numbers.
                        title.setText(R.string.hometown_video_comment_load_failed);
                        adapter.setComments(new ArrayList<String>(), 5);
                    }

                    @Override
                    public void onNext(TweetCommentResponse response) {
                        // A response that is not ok, has no result, has no list, or has an empty
                        // list is treated as having no comments.
                        if (!response.isOk() || response.result == null || response.result.tweetCommentBeanList == null
                                || response.result.tweetCommentBeanList.isEmpty()) {
                            title.setText(R.string.hometown_video_comment_empty);
                            adapter.setComments(new ArrayList<String>(), 4);
                            return;
                        }
                        // Each comment is formatted from its author's nickname and its content.
                        // The title is left unchanged on this path.
                        List<String> comments = new ArrayList<>();
                        for (TweetCommentBean comment : response.result.tweetCommentBeanList) {
                            comments.add(getString(R.string.hometown_video_comment_item,
                                    comment.commentUser.nickName, comment.commentBean.content));
                        }
                        // A withoutData of 1 passes 4, the same number as the empty case; any
                        // other value passes 3.
                        adapter.setComments(comments, response.result.withoutData == 1 ? 4 : 3);
                    }
                });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart. It spans the full width, its height comes from
        // the dimension resource, and it sits at the bottom.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hometown_video_comment_container_height));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // This reports visible each time onStart runs; onDismiss reports hidden.
        if (mVisibleListener != null) {
            mVisibleListener.onVideoCommentVisible(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mVisibleListener != null) {
            mVisibleListener.onVideoCommentVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery once the views are gone, so the callbacks no longer touch the title or
        // the adapter.
        mSubscription.unsubscribe();
    }
}
