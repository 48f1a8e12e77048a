/*
 * Shows a tweet's like icon and count and lets a logged-in user toggle the like with a tap.
 * bindLikeStatus copies the status and count from a TweetModel into fields and paints one of two
 * looks. onClick flips those fields, repaints, and passes the new status with the same model to
 * HometownTweetManager, so it relies on bind having set mTweetModel first.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.andes.ui.widgets.IconFontTextView;
import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.network.matrix_dataplan.R;

public class LikeCountView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = LikeCountView.class.getSimpleName();

    /**
     * Colours from the like_icon_color and like_count_color attributes; each stays 0 when its
     * attribute is absent, and the unliked look falls back to them.
     */
    private int mDefaultIconColor;
    private int mDefaultCountColor;

    /**
     * 1 means liked and 0 unliked; bind sets it and onClick toggles it.
     */
    private int mLikedStatus;
    private int mLikedCount;

    private IconFontTextView mLikeIconView;
    private TextView mLikeCountView;

    private TweetModel mTweetModel;

    public LikeCountView(Context context) {
        this(context, null);
    }

    public LikeCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflates the row into this layout itself, so like_icon and like_count can be found right
        // after.
        inflate(context, R.layout.layout_like_view, this);
        mLikeIconView = findViewById(R.id.like_icon);
        mLikeCountView = findViewById(R.id.like_count);
        if (attrs != null) {
            // The recycle in finally runs even if a read throws.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LikeCountView);
            try {
                if (typedArray.hasValue(R.styleable.LikeCountView_like_icon_color)) {
                    mDefaultIconColor = typedArray.getInteger(R.styleable.LikeCountView_like_icon_color, 0);
                }
                if (typedArray.hasValue(R.styleable.LikeCountView_like_count_color)) {
                    mDefaultCountColor = typedArray.getInteger(R.styleable.LikeCountView_like_count_color, 0);
                }
            } finally {
                typedArray.recycle();
            }
        }
        // Applies the defaults at once, so the view has the unliked colours before any bind.
        mLikeIconView.setTextColor(mDefaultIconColor);
        mLikeCountView.setTextColor(mDefaultCountColor);
        setOnClickListener(this);
    }

    public void bindLikeStatus(TweetModel tweetModel) {
        mTweetModel = tweetModel;
        mLikedStatus = tweetModel.tweet.liked;
        mLikedCount = tweetModel.tweet.likesCount;
        // With no likes the string gets an empty argument, so no number shows; with 12 likes it is
        // filled with "12".
        if (mLikedCount == 0) {
            mLikeCountView.setText(getContext().getString(R.string.hometown_milieu_holder_zan, ""));
        } else {
            mLikeCountView.setText(getContext().getString(R.string.hometown_milieu_holder_zan, String.valueOf(mLikedCount)));
        }
        // Any status other than 1 is drawn as unliked.
        if (mLikedStatus == 1) {
            setLiked();
        } else {
            setUnLiked();
        }
    }

    private void setLiked() {
        // Swaps icon font and glyph and tints icon and count light blue; setUnLiked resets each of
        // these four, so the two looks can alternate on one view.
        mLikeIconView.setTypeface(TouchPalTypeface.ICON4_V6);
        mLikeIconView.setText("y");
        mLikeIconView.setTextColor(getContext().getResources().getColor(com.daltedex.feedsnews.R.color.light_blue_500));
        mLikeCountView.setTextColor(getContext().getResources().getColor(com.daltedex.feedsnews.R.color.light_blue_500));
    }

    private void setUnLiked() {
        mLikeIconView.setTypeface(TouchPalTypeface.ICON2_V6);
        mLikeIconView.setText("D");
        mLikeIconView.setTextColor(mDefaultIconColor);
        mLikeCountView.setTextColor(mDefaultCountColor);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick(1000) reports as too quick are dropped before any state
        // changes.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        // A logged-out tap only starts login; the like state and count stay as they were.
        if (!AccountUtil.isLogged()) {
            AccountUtil.login(TPApplication.getAppContext(), getClass().getSimpleName());
            return;
        }
        if (mLikedStatus == 1) {
            mLikedStatus = 0;
            setUnLiked();
        } else if (mLikedStatus == 0) {
            mLikedStatus = 1;
            setLiked();
        }
        // The count from bind already includes the user's like when it was liked, so a click moves it
        // by one: liked with 5, unliking shows 4; unliked with 5, liking shows 6.
        mLikedCount += mLikedStatus == 1 ? 1 : -1;
        TLog.i(TAG, "onClick : mLikedCount=[%d], mLikedStatus=[%d]", mLikedCount, mLikedStatus);
        // After a click the count is written as the bare number rather than through the bind
        // string, and zero or below clears the text.
        if (mLikedCount <= 0) {
            mLikeCountView.setText("");
        } else {
            mLikeCountView.setText(String.valueOf(mLikedCount));
        }
        // Sends the new state after the UI is updated; the cached count follows the click.
        HometownTweetManager.getInst().likeTweet(mTweetModel, mLikedStatus);
    }
}
