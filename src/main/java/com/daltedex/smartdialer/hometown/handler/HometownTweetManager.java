/*
 * Singleton that carries out user actions on hometown tweets. Opening a profile or a picture
 * starts an activity directly. Liking, commenting and deleting send a request through NetHandler
 * via the shared subscribe helper, which runs it on the network scheduler and hands the answer
 * over on the main thread. The answer then updates the tweet model where needed and is broadcast
 * through LikeManager, CommentCountManager or TweetManager. Network errors and responses that are
 * not ok notify no one.
 */
package com.daltedex.smartdialer.hometown.handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.PersonalTweetActivity;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.daltedex.smartdialer.retrofit.model.hometown.response.LikeResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.response.PublishCommentResponse;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.widget.TDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * What the user does to hometown tweets: open an author's tweets, look at a picture, like, comment
 * and delete; the server is told, then the screens through the managers.
 */
public class HometownTweetManager {
    private static final HometownTweetManager sInst = new HometownTweetManager();

    public static HometownTweetManager getInst() {
        return sInst;
    }

    public void enterProfile(Context context, String userId) {
        PersonalTweetActivity.start(context, userId);
    }

    /** Shows the picture at url full size, in the app's browser. */
    public void doPreviewImage(Context context, String url, int sourceType) {
        context.startActivity(IntentUtil.viewLinkInOurWebPage(url, null, false, true, false));
    }

    /** Whether the user must complete the profile (nickname and photo) before commenting. */
    public boolean needCompleteProfile() {
        // Looks up the stored meta info of the host user, whose id comes from ContactManager.
        UserMetaInfo info = UserMetaInfoManager.getInst().getUserMetaInfoByUserId(ContactManager.getInst().getHostUserId());
        // If no meta info is found, this returns true.
        return info == null || !info.isCompleteRequired();
    }

    /** Asks the user to complete the profile, saying title. */
    public void showDialog(final Context context, String title) {
        // A two-button dialog with the given title and no message.
        final TDialog dialog = TDialog.getDefaultDialog(context, TDialog.STYLE_TWO_BUTTONS, title, null);
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the profile screen starts.
                dialog.dismiss();
                context.startActivity(new Intent().setClassName(context, "com.daltedex.smartdialer.profile.CompleteProfileActivity"));
            }
        });
        dialog.show();
    }

    public void likeTweet(final TweetModel tweetModel, int liked) {
        subscribe(NetHandler.getInst().likeTweet(tweetModel.tweet.id, liked), new Action1<LikeResponse>() {
            @Override
            public void call(LikeResponse response) {
                // The tweet model is updated only from the server's answer, not from the liked
                // value passed in, so listeners see the server's count.
                if (response.isOk() && response.result != null) {
                    tweetModel.tweet.liked = response.result.liked;
                    tweetModel.tweet.likesCount = response.result.likesCount;
                    LikeManager.getInstance().notifyLikeStatus(response.result.liked, response.result.likesCount, tweetModel.tweet.id);
                }
            }
        });
    }

    /** Comments content on the tweet, in reply to replyCommentId if not null. */
    public void publishTweetComment(Context context, final String tweetId, final String replyCommentId, final String content, int sourceType) {
        subscribe(NetHandler.getInst().publishComment(tweetId, replyCommentId, content), new Action1<PublishCommentResponse>() {
            @Override
            public void call(PublishCommentResponse response) {
                if (response.isOk() && response.result != null) {
                    // The count is sent first, then the add event. The replied-to id goes out as
                    // topCommentId and the new comment's id as subCommentId; for example, a reply
                    // to comment c1 sends "add", tweetId, c1, the new id, content.
                    CommentCountManager.getInstance().notifyCommentCountChangeEvent(response.result.commentCount, tweetId);
                    CommentCountManager.getInstance().notifyCommentEvent("add", tweetId, replyCommentId, response.result.commentId, content);
                }
            }
        });
    }

    public void deleteTweet(Context context, final TweetModel tweetModel) {
        subscribe(NetHandler.getInst().deleteTweet(tweetModel.tweet.id), new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse response) {
                if (response.isOk()) {
                    // Action 1 means the tweet was deleted.
                    TweetManager.getInstance().notifyTweetAction(1, tweetModel);
                }
            }
        });
    }

    /**
     * Completion and errors are ignored, and no subscription is kept, so nothing here cancels a
     * request in flight.
     */
    private static <T> void subscribe(Observable<T> request, final Action1<T> onAnswer) {
        request.subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(T t) {
                        onAnswer.call(t);
                    }
                });
    }
}
