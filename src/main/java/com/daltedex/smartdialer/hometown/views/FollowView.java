package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.contact.follow.FollowManager;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.network.matrix_dataplan.R;

/**
 * The follow button of a user: "follow", or "following" once followed; a click switches it through
 * FollowManager, which tells every view of that user. Hidden for the user's own (status -1).
 */
public class FollowView extends TextView implements View.OnClickListener {
    /**
     * 1 followed, -1 the user's own (hidden), any other value not followed.
     */
    private int mStatus;
    private String mUserId;
    private TweetModel mTweetModel;
    private int mFromSource;

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** source: the screen it is on (1 a user's tweets, 2 a tweet). */
    public void bindFollowStatusAndUserInfo(int status, String userId, int source) {
        mFromSource = source;
        bindFollowStatusAndUserInfo(status, userId);
    }

    public void bindFollowStatusAndUserInfo(int status, String userId) {
        mUserId = userId;
        refreshFollowStatus(status);
    }

    public void setTweetModel(TweetModel tweetModel) {
        mTweetModel = tweetModel;
    }

    public void setFromSource(int fromSource) {
        mFromSource = fromSource;
    }

    public void refreshFollowStatus(int status) {
        mStatus = status;
        // Writes the status back into the tweet model, so a row bound again later shows the new
        // state.
        if (mTweetModel != null && mTweetModel.user != null) {
            mTweetModel.user.followed = status;
        }
        setVisibility(status == -1 ? GONE : VISIBLE);
        setText(status == 1 ? R.string.hometown_followed : R.string.hometown_follow);
        setSelected(status == 1);
    }

    @Override
    public void onClick(View v) {
        if (!AccountUtil.isLogged()) {
            // The source tells the login which follow button asked.
            AccountUtil.login(getContext(), "FollowView" + mFromSource);
            return;
        }
        // Asks for the opposite of the current status; the view itself is not changed here but by
        // FollowManager's report.
        FollowManager.getInstance().follow(mUserId, mStatus != 1);
    }
}
