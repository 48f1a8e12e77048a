/*
 * Shows one video card: a cover image and a placeholder sit over a container that hosts a player
 * view passed in from outside, next to author, text, like, comment-count and follow widgets.
 * bindPlace fills the card from a TweetModel and loads its first picture as the cover, while
 * bindPlayer moves the player into the container and starts playback. The player then calls back
 * through the progress and state-hook interfaces to advance the progress bar and hide the cover
 * once frames render. While attached to a window, the view listens to the follow, like and
 * comment-count managers and reacts only to events whose id matches the bound tweet or author.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.contact.follow.FollowManager;
import com.daltedex.smartdialer.hometown.commercial.interfaces.IAdCommentListener;
import com.daltedex.smartdialer.hometown.commercial.widget.AdCommentView;
import com.daltedex.smartdialer.hometown.fragments.VideoCommentContainerDialogFragment;
import com.daltedex.smartdialer.hometown.handler.CommentCountManager;
import com.daltedex.smartdialer.hometown.handler.CommentManager;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.hometown.handler.LikeManager;
import com.daltedex.smartdialer.hometown.interfaces.IFancyPlayerStateSync;
import com.daltedex.smartdialer.hometown.interfaces.IVideoPlayProgressCallback;
import com.daltedex.smartdialer.hometown.interfaces.IVideoStateHook;
import com.daltedex.smartdialer.hometown.module.CommentBean;
import com.daltedex.smartdialer.hometown.module.SourceType;
import com.daltedex.smartdialer.hometown.presenter.VideoReadStatusPresenter;
import com.daltedex.smartdialer.hometown.utils.TaskRuleUtils;
import com.daltedex.smartdialer.listener.ICommentCountListener;
import com.daltedex.smartdialer.listener.IFollowStatusListener;
import com.daltedex.smartdialer.listener.ILikeStatusListener;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.voiceavtor.entrance.index.video.VideoCommentVisibleListener;

/**
 * One instance serves as click listener, ad listener, player callback and manager listener, so
 * bindPlayer hands `this` to the player three times.
 */
public class FancyBrowserPlaceView extends ConstraintLayout implements View.OnClickListener, IAdCommentListener, IFancyPlayerStateSync,
                                                                IVideoPlayProgressCallback,
                                                                IVideoStateHook, ICommentCountListener, IFollowStatusListener,
                                                                ILikeStatusListener, VideoCommentVisibleListener {
    public static final String TAG = FancyBrowserPlaceView.class.getSimpleName();

    /**
     * Placeholder layer shown by bindPlace; hidden when the cover image arrives or when the player
     * starts rendering.
     */
    private View mPlace;
    /**
     * Only read and written through isPlayIconVisible and setPlayIconVisibility, so the player
     * side decides when it shows.
     */
    private View mPlayIcon;
    private ImageView mCoverIv;
    private FrameLayout mContainer;
    private ContactPhotoView mAvatar;
    private TextView mName;
    private ImageView mUserLevel;
    private TextView mContent;
    // 点赞
    private LikeCountView mLikeCountView;
    // 评论
    private VideoCommentCountView mCommentCountView;
    // 关注
    private VideoCommentFollowView mFollowView;

    private TextView mCommentView;        //假输入框

    private AdCommentView mAdCommentView;

    /**
     * mProgressBar tracks playback position from onProgress; mProgress is the loading spinner,
     * hidden by onRenderingStart and onPlayResume.
     */
    private ProgressBar mProgressBar;
    private ContentLoadingProgressBar mProgress;
    /**
     * Null until bindPlace runs; the listener callbacks check it before matching ids.
     */
    private TweetModel mTweetModel;
    /**
     * Set by bindPlayer; picks the hint text and decides whether onVideoCommentVisible changes
     * looping.
     */
    private int mSourceType;

    /**
     * Null until bindPlayer, hence the null check in onVideoCommentVisible.
     */
    private FancyBrowserPlayerView mFancyBrowserPlayerView;

    public FancyBrowserPlaceView(Context context) {
        this(context, null);
    }

    public FancyBrowserPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyBrowserPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this view as root, so the children are added directly here and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(com.network.matrix_dataplan.R.layout.layout_fancy_browser_video, this);
        setBackgroundColor(ContextCompat.getColor(context, com.daltedex.module_ots.R.color.black_transparency_100));

        mPlace = findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_place);
        mPlayIcon = findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_play_icon);
        mCoverIv = (ImageView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_cover);
        mContainer = (FrameLayout) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_container);
        mAvatar = (ContactPhotoView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_avatar);
        mName = (TextView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_name);
        mUserLevel = (ImageView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_user_level);
        mContent = (TextView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_content);
        mLikeCountView = (LikeCountView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_container_like);
        mCommentCountView = (VideoCommentCountView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_container_comment);
        mFollowView = (VideoCommentFollowView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_follow);
        mCommentView = (TextView) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_comment);
        // Avatar, level icon, fake input and comment count all route to onClick, which dispatches
        // on view id.
        mCommentView.setOnClickListener(this);
        mCommentCountView.setOnClickListener(this);

        mAdCommentView = (AdCommentView) findViewById(com.network.matrix_dataplan.R.id.adCommentView);
        mUserLevel.setOnClickListener(this);
        // The listener is set before onDownloadAD so the load result can reach onLoadAdListener.
        mAdCommentView.setAdCommentListener(this);
        mAdCommentView.onDownloadAD();
        mAvatar.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_progressbar);
        mProgress = (ContentLoadingProgressBar) findViewById(com.network.matrix_dataplan.R.id.layout_fancy_browser_video_progress);

        // MULTIPLY tints the spinner's indeterminate drawable grey.
        mProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, com.daltedex.module_ots.R.color.grey_400), PorterDuff.Mode.MULTIPLY);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Keeps the screen awake while this card is in a window, so playback is not cut off by
        // screen timeout.
        setKeepScreenOn(true);
        // Listeners follow the window: added here each time, removed in onDetachedFromWindow.
        FollowManager.getInstance().registerFollowStatusListener(this);
        LikeManager.getInstance().registerLikeStatusListener(this);
        CommentCountManager.getInstance().registerCommentCountListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        FollowManager.getInstance().unRegisterFollowStatusListener(this);
        LikeManager.getInstance().unRegisterLikeStatusListener(this);
        CommentCountManager.getInstance().unRegisterCommentCountListener(this);
    }

    /**
     * Order matters: the player gets its callbacks first, is detached from any old parent, starts
     * playing, and only then is added to this card's container.
     */
    public void bindPlayer(TweetModel tweetModel, FancyBrowserPlayerView fancyBrowserPlayerView, VideoReadStatusPresenter videoReadStatusPresenter,int sourceType) {
        TLog.i(TAG, "bindPlayer : tweetModel=[%s]", tweetModel);

        this.mFancyBrowserPlayerView = fancyBrowserPlayerView;
        mSourceType = sourceType;
        // Reset so the previous video's position does not show before the first onProgress
        // arrives.
        mProgressBar.setProgress(0);

        fancyBrowserPlayerView.bind(tweetModel, this, this, this, videoReadStatusPresenter, sourceType);

        // A view can have only one parent; addView below would throw IllegalStateException if the
        // player still sat in another card's container.
        if (fancyBrowserPlayerView.getParent() != null) {
            ((ViewGroup) fancyBrowserPlayerView.getParent()).removeView(fancyBrowserPlayerView);
        }

        // The cover stays up over the player until onRenderingStart or onPlayResume hides it.
        mCoverIv.setVisibility(VISIBLE);
        fancyBrowserPlayerView.playVideo();

        // Full width and wrap height, centred vertically, so a video shorter than the card sits in
        // the middle.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mContainer.addView(fancyBrowserPlayerView, layoutParams);
        // Sources that are not sequence playback get a general prompt; sequence playback gets a
        // first-comment prompt.
        if (SourceType.isNotSequencePlaybackType(mSourceType)) {
            mCommentView.setText("想说点啥...");
        } else {
            mCommentView.setText("抢首评，赢现金奖励～");
        }
    }

    /**
     * Independent of bindPlayer; the stored model is what onClick, inputComment and the listener
     * callbacks read. Missing user or tweet parts leave their widgets showing whatever they held
     * before.
     */
    public void bindPlace(TweetModel tweetModel) {
        TLog.i(TAG, "bindPlace : tweetModel=[%s]", tweetModel);

        mTweetModel = tweetModel;

        mLikeCountView.bindLikeStatus(mTweetModel);
        //评论数量
        mCommentCountView.bindComments(mTweetModel);
        if (tweetModel.user != null) {
            mAvatar.setImage(tweetModel.user.avatar);
            mName.setText(tweetModel.user.nickName);
            Glide.with(getContext()).load(tweetModel.user.userLevelPic).into(mUserLevel);
            mFollowView.bindFollowStatusAndUserInfo(tweetModel.user.followed, tweetModel.user.userId);
        }
        if (tweetModel.tweet != null) {
            mContent.setText(tweetModel.tweet.content);
        }

        // Both layers are shown first; the placeholder comes down only when the cover image is
        // ready or rendering starts.
        mCoverIv.setVisibility(VISIBLE);
        mPlace.setVisibility(VISIBLE);
        // Only the first picture is used; with no pictures the placeholder stays until
        // onRenderingStart.
        if (tweetModel != null && tweetModel.tweet != null && tweetModel.tweet.pictures != null && tweetModel.tweet.pictures.size() > 0) {
            // DiskCacheStrategy.SOURCE keeps the original download in the disk cache, so a rebound
            // card reloads the cover without fetching it again.
            Glide.with(getContext()).load(tweetModel.tweet.pictures.get(0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(mCoverIv) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);

                    TLog.d(TAG, "bindPlace onLoadStarted :");
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    TLog.w(TAG, "bindPlace onLoadFailed : load error !!! error=[%s]", e);
                }

                @Override
                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    super.onResourceReady(glideDrawable, glideAnimation);

                    TLog.d(TAG, "bindPlace onResourceReady :");

                    // Sets the drawable directly, then drops the placeholder now that a real cover
                    // is visible.
                    mCoverIv.setImageDrawable(glideDrawable);
                    mPlace.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Avatar and fake-input taps need a logged-in account: if none, a login starts and the tap
     * does nothing else, so the user must tap again. Taps on the comment count open the comment
     * dialog without a login check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.network.matrix_dataplan.R.id.layout_fancy_browser_video_avatar:
                if (!AccountUtil.isLogged()) {
                    AccountUtil.login(TPApplication.getAppContext(), TAG);
                    return;
                }
                HometownTweetManager.getInst().enterProfile(getContext(), mTweetModel.user.userId);
                break;
            case com.network.matrix_dataplan.R.id.layout_fancy_browser_video_user_level:
                TaskRuleUtils.showTaskRulePage(getContext());
                break;
            case com.network.matrix_dataplan.R.id.layout_fancy_browser_video_comment:
                if (!AccountUtil.isLogged()) {
                    AccountUtil.login(TPApplication.getAppContext(), TAG);
                    return;
                }
                // The bean carries only the tweet id and the video_play source tag; CommentManager
                // is notified before the input dialog opens.
                final CommentBean commentBean = new CommentBean();
                commentBean.mCommentId = null;
                commentBean.mTweetId = mTweetModel.tweet.id;
                commentBean.mCommentName = null;
                commentBean.mFrom = "video_play";
                TLog.i(TAG, "bindHolder commentBean=[%s]", commentBean);
                CommentManager.getInstance().notifyComment(commentBean);
                inputComment();
                break;
            case com.network.matrix_dataplan.R.id.layout_fancy_browser_video_container_comment:
                // Casts the context to AppCompatActivity, so this card must be inflated with such
                // an activity or the cast throws ClassCastException; inputComment relies on the
                // same cast.
                VideoCommentContainerDialogFragment.start((AppCompatActivity) getContext(), mTweetModel.tweet.id, this, mSourceType);
                StatRecorder.record("path_personal_video", "hometown_video_comment_click", mTweetModel.tweet.id);
                break;
            default:
                break;
        }
    }


    /**
     * Builds a new, non-cancelable dialog on each call. On send the text is trimmed: "  hi  " is
     * published as "hi" with no parent comment id, while "   " trims to empty and only shows a
     * toast.
     */
    private void inputComment() {
        VideoCommentDialog mVideoCommentDialog = new VideoCommentDialog((AppCompatActivity) getContext(), com.daltedex.module_ots.R.style.BarrageDialog, this);
        mVideoCommentDialog.setView(new EditText(getContext()));
        mVideoCommentDialog.setCancelable(false);
        mVideoCommentDialog.setSendClickListen(new VideoCommentDialog.SendClickListen() {
            @Override
            public void onSendClick(String comment) {
                if (!TextUtils.isEmpty(comment.trim())) {
                    // Guards against a send arriving before bindPlace has set a tweet.
                    if (mTweetModel == null) return;

                    HometownTweetManager.getInst().publishTweetComment(getContext(), mTweetModel.tweet.id, null, comment.trim(), mSourceType);
                } else {
                    ToastUtil.showMessage(getContext(), "不能发送空白评论！");
                }
            }
        });
        mVideoCommentDialog.show();
    }

    @Override
    public void onLikeStatusChange(int status, int likesCount, String id) {
        // Before bindPlace there is no tweet to match.
        if (mTweetModel != null && TextUtils.equals(id, mTweetModel.tweet.id)) {
            // Writes the new count and state onto the shared model, then rebinds so the view reads
            // them back.
            mTweetModel.tweet.likesCount = likesCount;
            mTweetModel.tweet.liked = status;

            mLikeCountView.bindLikeStatus(mTweetModel);
        }
    }

    /**
     * Left empty; this card updates its comment figure only through onCommentChange.
     */
    @Override
    public void onCommentEvent(String eventAction, String tweetId, String topCommentId, String subCommentId, String content) {

    }

    @Override
    public void onCommentChange(int commentCounts, String tweetId) {
        // Before bindPlace there is no tweet to match.
        if (mTweetModel == null) {
            return;
        }
        TLog.i(TAG, "onCommentChange commentCounts=[%d], tweetId=[%s], mTweetModel.tweet.id=[%s]", commentCounts, tweetId, mTweetModel.tweet.id);
        if (TextUtils.equals(tweetId, mTweetModel.tweet.id)) {
            // Stored on the model so a later bindComments call sees the new count.
            mTweetModel.tweet.commentCount = commentCounts;
            mCommentCountView.bindComments(mTweetModel);
        }
    }

    @Override
    public void onFollowStatusChange(int followStatus, String userId) {
        // Follow changes match on user id, so every card by the same author updates together.
        // Before bindPlace, or for a tweet without a user, there is no author to match.
        if (mTweetModel == null || mTweetModel.user == null) {
            return;
        }
        TLog.i(TAG, "onFollowStatusChange followStatus=[%d], userId=[%s], mTweetModel.user.userId=[%s]", followStatus, userId, mTweetModel.user.userId);
        if (TextUtils.equals(userId, mTweetModel.user.userId)) {
            // Stored on the model so the follow state survives a later rebind of this card.
            mTweetModel.user.followed = followStatus;
            mFollowView.refreshFollowStatus(followStatus);
        }
    }

    /**
     * Returns early for sources that are not sequence playback. Otherwise looping follows the
     * comment panel: on while it is visible, off when it hides.
     */
    @Override
    public void onVideoCommentVisible(boolean visible) {
        TLog.i(TAG, "onVideoCommentVisible : visible=[%b], mSourceType=[%d]", visible, mSourceType);

        if (SourceType.isNotSequencePlaybackType(mSourceType)) {
            return;
        }

        if(mFancyBrowserPlayerView != null){
            mFancyBrowserPlayerView.setLooping(visible);
        }
    }

    /**
     * percentage is a fraction: with max 100, 0.37 gives 37, and the int cast truncates, so 0.999
     * gives 99.
     */
    @Override
    public void onProgress(float percentage) {
        TLog.i(TAG, "onProgress : progress=[%s]", percentage);
        mProgressBar.setProgress((int) (mProgressBar.getMax() * percentage));
    }

    /**
     * The first rendered frame replaces every loading layer: spinner, cover and placeholder.
     */
    @Override
    public void onRenderingStart() {
        TLog.i(TAG, "onRenderingStart :");
        mProgress.setVisibility(GONE);
        mCoverIv.setVisibility(GONE);
        mPlace.setVisibility(GONE);
    }

    /**
     * The cover comes back so the card does not show an empty area where the surface was.
     */
    @Override
    public void onSurfaceDestroyed() {
        TLog.i(TAG, "onSurfaceDestroyed :");

        mCoverIv.setVisibility(VISIBLE);
    }

    /**
     * Hides the spinner and cover but leaves the placeholder as it is.
     */
    @Override
    public void onPlayResume() {
        TLog.i(TAG, "onPlayResume :");
        mProgress.setVisibility(GONE);
        mCoverIv.setVisibility(GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the fake input's space in the constraint layout while an ad
     * is shown.
     */
    @Override
    public void onLoadAdListener(boolean isGetAd) {
        if (isGetAd) {
            mCommentView.setVisibility(INVISIBLE);
        } else {
            mCommentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets the player read the play-icon state it drives through setPlayIconVisibility.
     */
    @Override
    public boolean isPlayIconVisible() {
        return mPlayIcon.getVisibility() == VISIBLE;
    }

    @Override
    public void setPlayIconVisibility(int visibility) {
        mPlayIcon.setVisibility(visibility);
    }
}
