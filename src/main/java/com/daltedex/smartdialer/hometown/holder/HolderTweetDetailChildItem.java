/*
 * Renders one reply under a tweet detail and handles tap, long-press and delete. The four-argument
 * bindHolder stores the comment, the tweet and the admin flag, then sets the HTML content and the
 * last-child margin. The click handlers read those stored fields. A tap checks login and profile,
 * then posts a CommentBean to CommentManager so another user's comment can be replied to. A long
 * press by an admin or the comment's author opens a one-item sheet. Choosing that item shows a
 * confirm dialog, then calls the delete API and reports the new count through CommentCountManager.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.andes.actionmanager.ContactManager;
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
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.daltedex.smartdialer.retrofit.model.hometown.param.TweetCommentDeleteParam;
import com.daltedex.smartdialer.retrofit.model.hometown.response.TweetCommentDeleteResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentBean;
import com.daltedex.andes.utils.ResUtils;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.widget.TDialog;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HolderTweetDetailChildItem extends HolderBase<TweetCommentBean> implements View.OnClickListener, View.OnLongClickListener, ISheetItemClickListener {
    private Context mContext;
    private TextView tvContent;
    private TweetCommentBean mTweetCommentBean;
    private TweetModel mTweetInfo;
    private boolean mIsAdmin;

    private FragmentManager mFragmentManager;

    public void setFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }

    public HolderTweetDetailChildItem(View itemView) {
        super(itemView);
        tvContent = (TextView) itemView.findViewById(R.id.holder_tweet_detail_comment_child_content);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        mContext = itemView.getContext();
    }

    @Override
    public void bindHolder(TweetCommentBean tweetCommentBean, Object tweetInfo, Object isAdmin, Object isLastChild) {
        // The extra arguments must be a TweetModel and two Booleans; a null Boolean throws when
        // unboxed.
        super.bindHolder(tweetCommentBean, tweetInfo, isAdmin, isLastChild);
        mTweetCommentBean = tweetCommentBean;
        mTweetInfo = (TweetModel) tweetInfo;
        mIsAdmin = (boolean) isAdmin;
        boolean isShowBottomMargin = (boolean) isLastChild;
        TLog.i(TAG, "bindHolder tweetCommentBean = [%s], mIsAdmin = [%b], isShowBottomMargin = [%b]", tweetCommentBean, mIsAdmin, isShowBottomMargin);
        // Html.fromHtml renders any markup in the comment as styled text.
        tvContent.setText(Html.fromHtml(mTweetCommentBean.commentBean.content));

        // The cast requires the content view's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvContent.getLayoutParams();
        // The last child gets the dimen_10 bottom margin and others get dimen_0; setting both
        // cases resets a reused view.
        if (isShowBottomMargin) {
            params.bottomMargin = DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.dimen_10);
        } else {
            params.bottomMargin = DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.dimen_0);
        }
        // The params must be set back for the new margin to take effect.
        tvContent.setLayoutParams(params);
    }

    @Override
    public void bindHolder(TweetCommentBean tweetCommentBean, Object tweetInfo, Object isAdmin) {
        // This overload hands only the bean to the base class and leaves the comment, tweet and
        // admin fields as an earlier bind set them.
        super.bindHolder(tweetCommentBean);
    }

    @Override
    public void onClick(View v) {
        // The listener is on itemView, so only a root view with this id reacts.
        switch (v.getId()) {
            case R.id.holder_tweet_detail_comment_child_root:
                // A signed-out user is sent to login with the application context, and the tap
                // ends there.
                if (!AccountUtil.isLogged()) {
                    AccountUtil.login(TPApplication.getAppContext(), TAG);
                    return;
                }

                if (HometownTweetManager.getInst().needCompleteProfile()) {
                    HometownTweetManager.getInst().showDialog(mContext, ResUtils.getString(R.string.hometown_complete_profile_comment_hint_dialog_title));
                    return;
                }

                // Tapping your own comment does nothing; only other users' comments start a reply.
                if (!TextUtils.equals(mTweetCommentBean.commentUser.userId, ContactManager.getInst().getHostUserId())) {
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

    /**
     * Two-button confirm: positive runs the delete and then dismisses; negative only dismisses.
     */
    private void deleteTweetComment() {
        final TDialog dialog = TDialog.getDefaultDialog(mContext, TDialog.STYLE_TWO_BUTTONS, ResUtils.getString(R.string.voip_outgoing_dialog_title),
                ResUtils.getString(R.string.delete_tweet_dialog_content));
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doDeleteTweetComment();
                dialog.dismiss();
            }
        });

        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setTitleVisible(true);
        dialog.show();
    }

    private void doDeleteTweetComment() {
        final TweetCommentDeleteParam tweetCommentDeleteParam = new TweetCommentDeleteParam();
        // The param and tweetId are captured before the request, so the result reports this
        // comment and tweet.
        tweetCommentDeleteParam.commentId = mTweetCommentBean.commentBean.commentId;
        // The reply is told for this reply, even if the holder is bound to another one by then.
        final String tweetId = mTweetInfo.tweet.id;

        // The request runs on the IO scheduler and its callbacks run on the main thread.
        NetHandler.getInst().deleteTweetComment(tweetCommentDeleteParam)
                .filter(new Func1<TweetCommentDeleteResponse, Boolean>() {
                    @Override
                    public Boolean call(TweetCommentDeleteResponse tweetCommentDeleteResponse) {
                        // Only RESULT_OK with a result body counts as success; other
                        // replies are dropped without any error callback or message.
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
                        // Failures are only logged; the user gets no message.
                        TLog.e(TAG, "deleteTweetComment onError=[%s]", e);
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(TweetCommentDeleteResponse tweetCommentDeleteResponse) {
                        TLog.i(TAG, "deleteTweetComment tweetCommentDeleteResponse=[%s]", tweetCommentDeleteResponse);
                        // The centered toast says the delete succeeded.
                        ToastUtil.showMessageInCenter(mContext, "删除成功！");
                        // The count comes from the server result; the tweetId lets listeners
                        // update the count for this tweet. A "delete" event with the comment id
                        // follows.
                        CommentCountManager.getInstance().notifyCommentCountChangeEvent(tweetCommentDeleteResponse.result.commentCount, tweetId);
                        CommentCountManager.getInstance().notifyCommentEvent("delete", tweetId, tweetCommentDeleteParam.commentId, null, null);
                    }
                });
    }

    @Override
    public boolean onLongClick(View v) {
        TLog.i(TAG, "onLongClick mIsAdmin=[%b]", mIsAdmin);
        // Only an admin or the comment's own author gets the delete sheet.
        if (mIsAdmin || TextUtils.equals(mTweetCommentBean.commentUser.userId, ContactManager.getInst().getHostUserId())) {
            ArrayList<SheetItem> sheetItemList = new ArrayList<>();
            // Id 1 is the value that onSheetItemClick maps to delete.
            sheetItemList.add(new SheetItem(1, "删除"));
            SheetDialogFragment sheetDialogFragment = SheetDialogFragment.newInstance(sheetItemList);
            sheetDialogFragment.setSheetItemClickListener(this);
            sheetDialogFragment.show(mFragmentManager, "sheet");
        }
        // Returning true consumes every long press, even when no sheet opens, so no click follows
        // it.
        return true;
    }

    @Override
    public void onSheetItemClick(SheetItem sheetItem) {
        // Any id other than 1 is ignored.
        switch (sheetItem.id) {
            // delete item
            case 1:
                deleteTweetComment();
                break;
            default:
                break;
        }
    }
}
