/*
 * Binds one comment row under a tweet and routes its taps and long presses. bindHolder fills the
 * row's views from a TweetCommentBean and keeps the bean, the tweet and the admin flag, which the
 * click, long-press and delete handlers read later. Tapping the row starts a reply through
 * CommentManager, but only after login and profile checks. A long press by an admin or by the
 * comment's author opens a one-item sheet. Choosing that item asks for confirmation, sends the
 * delete request off the main thread, and on success reports the new count and a delete event
 * through CommentCountManager.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.fragments.SheetDialogFragment;
import com.daltedex.smartdialer.hometown.handler.CommentCountManager;
import com.daltedex.smartdialer.hometown.handler.CommentManager;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.hometown.interfaces.ISheetItemClickListener;
import com.daltedex.smartdialer.hometown.module.CommentBean;
import com.daltedex.smartdialer.hometown.module.SheetItem;
import com.daltedex.smartdialer.hometown.utils.TaskRuleUtils;
import com.daltedex.smartdialer.hometown.views.CommentLikeCountView;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.daltedex.smartdialer.retrofit.model.hometown.param.TweetCommentDeleteParam;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetCommentDeleteResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentBean;
import com.daltedex.andes.utils.ResUtils;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.daltedex.smartdialer.widget.TDialog;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Row holder for one comment under a tweet; bindHolder expects tweetInfo to be the TweetModel and
 * isAdmin a Boolean admin flag, both cast without checks.
 */
public class HolderTweetDetailGroupItem extends HolderBase<TweetCommentBean>
        implements View.OnClickListener, View.OnLongClickListener, ISheetItemClickListener {

    private ContactPhotoView avatar;
    private TextView tvName;
    private ImageView mUserLevelPic;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvFirstComment;
    private CommentLikeCountView commentLikeCountView;
    private Context mContext;
    private View mRootView;
    /**
     * onLongClick passes this to SheetDialogFragment.show, so setFragmentManager must be called
     * before the user can long-press a row.
     */
    private FragmentManager mFragmentManager;
    /**
     * These three fields hold whatever bindHolder last stored, so every handler acts on the row's
     * current binding rather than the one it had when a listener was set.
     */
    private TweetCommentBean mTweetCommentBean;
    private TweetModel mTweetInfo;
    private boolean mIsAdmin;

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Views are looked up once per holder. Clicks on the row and the level badge are wired here.
     * Name and avatar clicks and the long press are wired in bindHolder, so they respond only
     * after the first bind.
     */
    public HolderTweetDetailGroupItem(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mRootView = itemView;
        avatar = (ContactPhotoView) itemView.findViewById(R.id.holder_tweet_detail_avatar);
        tvName = (TextView) itemView.findViewById(R.id.holder_tweet_detail_name);
        mUserLevelPic = (ImageView) itemView.findViewById(R.id.holder_tweet_detail_user_level_pic);
        tvContent = (TextView) itemView.findViewById(R.id.holder_tweet_detail_content);
        tvTime = (TextView) itemView.findViewById(R.id.holder_tweet_detail_time);
        tvFirstComment = (TextView) itemView.findViewById(R.id.holder_tweet_detail_fist_comment);
        commentLikeCountView = (CommentLikeCountView) itemView.findViewById(R.id.holder_tweet_detail_like);
        itemView.setOnClickListener(this);
        mUserLevelPic.setOnClickListener(this);
    }

    @Override
    public void bindHolder(TweetCommentBean data, Object tweetInfo, Object isAdmin) {
        super.bindHolder(data);
        TLog.i(TAG, "bindHolder tweetCommentBean = [%s]", data);
        mTweetCommentBean = data;
        mTweetInfo = (TweetModel) tweetInfo;
        // Unboxing cast: a null or non-Boolean isAdmin throws here, before any view is filled.
        mIsAdmin = (boolean) isAdmin;
        // commentUser and commentBean are dereferenced without null checks, so a bean lacking
        // either throws while binding.
        avatar.setImage(data.commentUser.avatar);
        tvName.setText(data.commentUser.nickName);
        Glide.with(mContext).load(data.commentUser.userLevelPic)
                .into(mUserLevelPic);
        tvTime.setText(DateAndTimeUtil.getTimeFormatText(data.commentBean.createAtTimestamp));
        tvContent.setText(data.commentBean.content);
        // GONE rather than INVISIBLE lets the layout collapse the marker's space on comments that
        // are not first.
        tvFirstComment.setVisibility(data.commentBean.isFirst ? View.VISIBLE : View.GONE);
        // The like view is bound per comment here and released in unbindHolder, so each bind
        // should be matched by an unbind before the holder is reused.
        commentLikeCountView.bindLikeStatus(data.commentBean);
        mContext = itemView.getContext();
        tvName.setOnClickListener(this);
        avatar.setOnClickListener(this);
        mRootView.setOnLongClickListener(this);
    }

    @Override
    public void unbindHolder() {
        super.unbindHolder();
        commentLikeCountView.unInit();
    }

    @Override
    public void onClick(View v) {
        // The handler dispatches on the tapped view's id. Avatar and name share one branch and
        // open the commenter's profile.
        switch (v.getId()) {
            case R.id.holder_tweet_detail_avatar:
            case R.id.holder_tweet_detail_name:
                HometownTweetManager.getInst().enterProfile(mContext, mTweetCommentBean.commentUser.userId);
                break;
            case R.id.holder_tweet_detail_user_level_pic:
               TaskRuleUtils.showTaskRulePage(mContext);
                break;
            case R.id.holder_tweet_detail_root:
                // A guest is sent to login and nothing is remembered, so the user has to tap again
                // after logging in to reply.
                if (!AccountUtil.isLogged()) {
                    AccountUtil.login(TPApplication.getAppContext(), TAG);
                    return;
                }
                if (HometownTweetManager.getInst().needCompleteProfile()) {
                    HometownTweetManager.getInst().showDialog(mContext, ResUtils.getString(
                            R.string.hometown_complete_profile_comment_hint_dialog_title));
                    return;
                }
                // Replying to one's own comment is not offered
                if (!TextUtils.equals(mTweetCommentBean.commentUser.userId, ContactManager.getInst().getHostUserId())) {
                    // The reply target is identified by comment id plus tweet id, and the nickname
                    // goes with them. mFrom marks the reply as aimed at a comment rather than at
                    // the tweet itself.
                    CommentBean commentBean = new CommentBean();
                    commentBean.mCommentId = mTweetCommentBean.commentBean.commentId;
                    commentBean.mTweetId = mTweetInfo.tweet.id;
                    commentBean.mCommentName = mTweetCommentBean.commentUser.nickName;
                    commentBean.mFrom = "comment";
                    TLog.i(TAG, "onClick commentBean=[%s]", commentBean);
                    CommentManager.getInstance().notifyComment(commentBean);
                }
                break;
        }

    }

    private void deleteTweetComment() {
        // A two-button confirmation guards the delete. Only the positive button starts the
        // request, and both buttons dismiss the dialog.
        final TDialog tDialog = TDialog.getDefaultDialog(mContext, TDialog.STYLE_TWO_BUTTONS, ResUtils.getString(R.string.voip_outgoing_dialog_title), ResUtils.getString(R.string.delete_tweet_dialog_content));
        tDialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog closes at once instead of waiting for
                // the server's reply.
                doDeleteTweetComment();
                tDialog.dismiss();
            }
        });
        tDialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tDialog.dismiss();
            }
        });
        tDialog.setTitleVisible(true);
        tDialog.show();
    }

    private void doDeleteTweetComment() {
        final TweetCommentDeleteParam tweetCommentDeleteParam = new TweetCommentDeleteParam();
        // The comment id is captured now and reused in onNext for the delete event, so that event
        // names the comment the request deleted.
        tweetCommentDeleteParam.commentId = mTweetCommentBean.commentBean.commentId;
        // The reply is told for this comment, even if the holder is bound to another one by then.
        final String tweetId = mTweetInfo.tweet.id;
        // Responses that are null, lack a result or carry a code other than RESULT_OK are dropped by
        // the filter, so onNext runs only for a successful delete and a failed one shows nothing
        // to the user.
        NetHandler.getInst().deleteTweetComment(tweetCommentDeleteParam)
                .filter(new Func1<TweetCommentDeleteResponse, Boolean>() {
                    @Override
                    public Boolean call(TweetCommentDeleteResponse tweetCommentDeleteResponse) {
                        return tweetCommentDeleteResponse != null && tweetCommentDeleteResponse.resultCode == BaseResponse.RESULT_OK && tweetCommentDeleteResponse.result != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TweetCommentDeleteResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors are only logged and the user sees no message.
                        TLog.e(TAG, "deleteTweetComment onError=[%s]", e);
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(final TweetCommentDeleteResponse tweetCommentDeleteResponse) {
                        TLog.i(TAG, "deleteTweetComment tweetCommentDeleteResponse=[%s]", tweetCommentDeleteResponse);
                        ToastUtil.showMessageInCenter(mContext, "删除成功！");
                        // The new count is taken from the server's result.commentCount rather than
                        // worked out locally. Listeners then get a "delete" event carrying the
                        // tweet id and the deleted comment id, with the last two arguments null.
                        CommentCountManager.getInstance().notifyCommentCountChangeEvent(tweetCommentDeleteResponse.result.commentCount, tweetId);
                        CommentCountManager.getInstance().notifyCommentEvent("delete", tweetId, tweetCommentDeleteParam.commentId, null, null);
                    }
                });
    }

    @Override
    public boolean onLongClick(View v) {
        TLog.i(TAG, "onLongClick mIsAdmin=[%b]", mIsAdmin);
        // Only an admin or the comment's own author is offered deletion. For example, another
        // user's comment long-pressed by a non-admin shows nothing.
        if (mIsAdmin || TextUtils.equals(mTweetCommentBean.commentUser.userId, ContactManager.getInst().getHostUserId())) {
            ArrayList<SheetItem> items = new ArrayList<>();
            // The item id 1 must match the check in onSheetItemClick, or choosing the item does
            // nothing.
            items.add(new SheetItem(1, "删除"));
            SheetDialogFragment sheetDialogFragment = SheetDialogFragment.newInstance(items);
            sheetDialogFragment.setSheetItemClickListener(this);
            sheetDialogFragment.show(mFragmentManager, "sheet");
        }
        // Every path returns true and so consumes the long press, even when no sheet is shown.
        // Without this, Android could also deliver a click, which for the row would start a reply.
        return true;
    }

    @Override
    public void onSheetItemClick(SheetItem item) {
        // Ids other than 1 are ignored. Ids are compared rather than labels, so the label text can
        // change freely.
        if (item.id == 1) {
            deleteTweetComment();
        }
    }
}
