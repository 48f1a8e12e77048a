/*
 * Shows one hometown tweet in detail: the author header, text that collapses past four lines, a
 * picture or an inline video, the strip of users who liked it, and paged, expandable comments.
 * Arguments from newInstance supply the initial detail and first comment page. onCreateView binds
 * them through initViews and bindTweetInfo, and TweetDetailPresenter then fetches further pages
 * and reports back through bindCommentData. Singleton managers for comments, tweets, comment
 * counts, follows and likes call back into this fragment, which keeps its TweetModel in step and
 * rebinds the affected views. Listeners registered while the view is built are removed in
 * onDestroy, and the host activity must be a HometownTweetDetailActivity because the fragment
 * casts to it.
 */
package com.daltedex.smartdialer.hometown.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.andes.TPApplication;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.andes.rxbus.RxBus;
import com.daltedex.andes.ui.widgets.IconFontTextView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.contact.follow.FollowManager;
import com.daltedex.smartdialer.hometown.FancyBrowserVideoActivity;
import com.daltedex.smartdialer.hometown.HometownTweetDetailActivity;
import com.daltedex.smartdialer.hometown.TweetLikesAllActivity;
import com.daltedex.smartdialer.hometown.adapter.HometownLikedAdapter;
import com.daltedex.smartdialer.hometown.adapter.TweetDetailCommentAdapter;
import com.daltedex.smartdialer.hometown.contract.TweetDetailContract;
import com.daltedex.smartdialer.hometown.event.PlayerStartEvent;
import com.daltedex.smartdialer.hometown.handler.CommentCountManager;
import com.daltedex.smartdialer.hometown.handler.CommentManager;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.hometown.handler.LikeManager;
import com.daltedex.smartdialer.hometown.handler.TweetManager;
import com.daltedex.smartdialer.hometown.interfaces.ICommentListener;
import com.daltedex.smartdialer.hometown.interfaces.INetworkCheckCallback;
import com.daltedex.smartdialer.hometown.interfaces.IRefreshDataHook;
import com.daltedex.smartdialer.hometown.interfaces.ITweetActionListener;
import com.daltedex.smartdialer.hometown.module.CommentBean;
import com.daltedex.smartdialer.hometown.module.TweetDetailAndCommentWrapper;
import com.daltedex.smartdialer.hometown.presenter.TweetDetailPresenter;
import com.daltedex.smartdialer.hometown.utils.VideoUtils;
import com.daltedex.smartdialer.hometown.views.CommentCountView;
import com.daltedex.smartdialer.hometown.views.CommentView;
import com.daltedex.smartdialer.hometown.views.CustomLinearLayoutManager;
import com.daltedex.smartdialer.hometown.views.FollowView;
import com.daltedex.smartdialer.hometown.views.LikeCountView;
import com.daltedex.smartdialer.hometown.views.ijkplayer.IjkVideoView;
import com.daltedex.smartdialer.hometown.views.ijkplayer.VideoStateListener;
import com.daltedex.smartdialer.listener.ICommentCountListener;
import com.daltedex.smartdialer.listener.IFollowStatusListener;
import com.daltedex.smartdialer.listener.ILikeStatusListener;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.pref.MemoryVariable;
import com.daltedex.smartdialer.retrofit.model.hometown.HometownTweetDetailResult;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownTweetDetailCommentBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentResultBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetDetailCommentUserBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetUserBean;
import com.daltedex.andes.utils.ResUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.network.matrix_dataplan.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the view side of TweetDetailContract and as the listener for every manager callback it
 * registers with, so one instance ties the page's widgets to shared like, follow and comment
 * state.
 */
public class TweetDetailFragment extends BaseFragment implements
        View.OnClickListener, TweetDetailContract.ITweetDetailView, ICommentListener,
        INetworkCheckCallback, ITweetActionListener, ICommentCountListener,
        IFollowStatusListener, ILikeStatusListener {

    private static final String TAG = "TweetDetailFragment";

    /**
     * Packs the wrapper, tweet id and source type into the arguments Bundle, which onCreateView
     * reads back under the same keys. The wrapper must carry a non-null detailResult with
     * tweetInfo, because initViews dereferences it without checks. The refresh hook is assigned
     * straight to the field rather than to the Bundle, so only the instance returned here holds
     * it.
     */
    public static TweetDetailFragment newInstance(TweetDetailAndCommentWrapper tweetDetailAndCommentWrapper, String tweetId, IRefreshDataHook refreshDataHook, int sourceType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tweet_detail", tweetDetailAndCommentWrapper);
        bundle.putString("tweet_id", tweetId);
        bundle.putInt("source_type", sourceType);
        TweetDetailFragment fragment = new TweetDetailFragment();
        fragment.mIRefreshDataHook = refreshDataHook;
        fragment.setArguments(bundle);
        return fragment;
    }

    private CommentView mCommentView;
    private CommentCountView mCommentCountView;
    private CircleImageView mAvatar;
    private TextView mName;
    private TextView mAddress;
    private TextView mContent;
    private TextView mToggle;
    private ImageView mPicture;
    private TextView mDelete;
    private FollowView mFollowView;
    private LikeCountView mLikeCountView;
    private Context mContext;
    private IjkVideoView mVideoPlayerView;
    private ImageView mPlayerBg;
    private View mPlayerFrame;
    private ImageView mPlayerBlur;
    private ProgressBar mLoadingProgressBar;
    private View mPlayerIcon;
    private TextView mVideoDurationTv;
    private ImageView mPlayCountIv;
    private TextView mPlayCountTv;

    private ExpandableListView mCommentExpandableListView;
    private RefreshLayout mRefreshLayout;

    /**
     * True from the moment a load-more request is sent until bindCommentData receives its page.
     * Together with mHasMoreData, it keeps the load-more listener from sending a second request
     * while one is pending.
     */
    private boolean mIsLoading;
    private boolean mHasMoreData;

    /**
     * Tracks whether the tweet text overflows four lines and, if it does, whether it is shown
     * collapsed or in full. The pre-draw check in bindTweetInfo sets it, and the toggle case in
     * onClick flips it.
     */
    public int mTextState = STATE_NOT_OVERFLOW;

    public static final int STATE_NOT_OVERFLOW = 0;
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_EXPANDED = 2;

    private TweetDetailCommentAdapter mTweetDetailCommentAdapter;
    /**
     * Registered with the host activity in onCreateView, so touches on the activity are reported
     * here. A touch outside the comment input's on-screen rectangle hides the keyboard, and one
     * inside leaves it open. Exceptions are logged and swallowed so that a failed hit test cannot
     * break touch handling.
     */
    HometownTweetDetailActivity.MyTouchListener myTouchListener = new HometownTweetDetailActivity.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            try {
                if (mCommentView == null) {
                    return;
                }
                // getLocationInWindow fills this pair with the view's left and top in window
                // coordinates, which the bounds test below compares with the touch.
                int[] position = {0, 0};
                mCommentView.getLocationInWindow(position);
                if (event.getRawX() >= position[0] && event.getRawX() <= position[0] + mCommentView.getWidth()
                        && event.getY() >= position[1] && event.getRawY() <= position[1] + mCommentView.getHeight()) {
                    // 区域内的点击 键盘不收起
                } else {
                    mCommentView.doHideKeyboard();
                }
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
    };

    /**
     * Holds the initial data from the arguments. Its detailResult is reused by bindCommentData on
     * a first fetch, and the size of its comment list decides the isFirst flag of a locally added
     * comment.
     */
    private TweetDetailAndCommentWrapper mTweetDetailAndCommentWrapper;
    private String mTweetId;
    /**
     * Holds the current tweet and author. The like, follow and comment-count callbacks update it
     * in place, so later rebinds show the latest values.
     */
    private TweetModel mTweetModel;
    private TweetDetailPresenter mTweetDetailPresenter;
    private IRefreshDataHook mIRefreshDataHook;
    private TextView txtLikeNumber;
    private RecyclerView rvLiked;
    private HometownLikedAdapter hometownLikedAdapter;
    private IconFontTextView btnLikedNext;
    private View rlLiked;
    /**
     * Page index passed to loadMoreData. It is reset to 1 after the first page is bound and
     * incremented after each appended page.
     */
    private int mStartNum;
    private int mSourceType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_tweet_detail, container, false);

        // getArguments() is assumed to be non-null here, so the fragment must be built through
        // newInstance.
        mTweetDetailAndCommentWrapper = (TweetDetailAndCommentWrapper) getArguments().getSerializable("tweet_detail");
        mTweetId = getArguments().getString("tweet_id");
        mSourceType = getArguments().getInt("source_type");
        TLog.i(TAG, "onCreateView : mTweetDetailAndCommentWrapper=[%s], mTweetId=[%s]", mTweetDetailAndCommentWrapper, mTweetId);

        StatRecorder.record("path_hometown", "hometown_behaviour_2", "hometown_tweet_detail_page_show");

        // Views are bound before the presenter below exists. bindTweetInfo and the load-more
        // listener therefore create a presenter themselves when they find it null.
        initViews(rootView);


        // Each registration here is undone in onDestroy. The follow and like listeners are added
        // later, inside bindTweetInfo, once a tweet has been bound.
        CommentManager.getInstance().registerCommentListener(this);
        TweetManager.getInstance().registerTweetActionListener(this);
        ((HometownTweetDetailActivity) getActivity()).registerMyTouchListener(myTouchListener);
        TweetManager.getInstance().registerTweetActionListener(this);
        CommentCountManager.getInstance().registerCommentCountListener(this);


        // Created last, after the views are bound. The presenter is unsubscribed in onDestroy.
        mTweetDetailPresenter = new TweetDetailPresenter(this);

        return rootView;
    }

    /**
     * Looks up the views, sends clicks to onClick, and binds the tweet header and media. It then
     * fills the liked-users strip and like count, sets up the comment list, and binds the first
     * comment page from the arguments. The tweet is bound before the liked strip and comment list
     * are looked up, so bindTweetInfo must not touch those views.
     */
    private void initViews(View rootView) {
        mCommentView = (CommentView) rootView.findViewById(R.id.frag_tweet_detail_comment);
        mAvatar = (CircleImageView) rootView.findViewById(R.id.holder_avatar);
        mName = (TextView) rootView.findViewById(R.id.holder_name);
        mAddress = (TextView) rootView.findViewById(R.id.holder_address);
        mContent = (TextView) rootView.findViewById(R.id.holder_content);
        mToggle = (TextView) rootView.findViewById(R.id.holder_tv_toggle);
        mPicture = (ImageView) rootView.findViewById(R.id.holder_picture);
        mDelete = (TextView) rootView.findViewById(R.id.holder_delete);
        mFollowView = (FollowView) rootView.findViewById(R.id.holder_follow);
        mLikeCountView = (LikeCountView) rootView.findViewById(R.id.holder_like);
        mCommentCountView = (CommentCountView) rootView.findViewById(R.id.holder_comment);
        mCommentCountView.setOnClickListener(this);
        mVideoPlayerView = (IjkVideoView) rootView.findViewById(R.id.player);
        mPlayerBg = (ImageView) rootView.findViewById(R.id.bg_image);
        mPlayerFrame = rootView.findViewById(R.id.player_frame);
        mPlayerBlur = (ImageView) rootView.findViewById(R.id.blur_image);
        mLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loading_view);
        mPlayerIcon = rootView.findViewById(R.id.player_icon);
        mVideoDurationTv = (TextView) rootView.findViewById(R.id.holder_tweet_detail_video_duration);
        mPlayCountIv = (ImageView) rootView.findViewById(R.id.holder_tweet_detail_video_play_count_icon);
        mPlayCountTv = (TextView) rootView.findViewById(R.id.holder_tweet_detail_video_play_count);
        // The context is taken from the inflated view and used later for Glide loads and for
        // opening the profile, preview and delete flows.
        mContext = rootView.getContext();

        mAvatar.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mPicture.setOnClickListener(this);
        mToggle.setOnClickListener(this);
        mPlayerFrame.setOnClickListener(this);

        bindTweetInfo(mTweetDetailAndCommentWrapper.detailResult);

        txtLikeNumber = (TextView) rootView.findViewById(R.id.txt_like_number);
        rvLiked = (RecyclerView) rootView.findViewById(R.id.rv_liked);
        btnLikedNext = (IconFontTextView) rootView.findViewById(R.id.btn_like_next);

        // Adds a fixed right-hand gap after each liked-user avatar, as set by
        // SimplePaddingDecoration.
        rvLiked.addItemDecoration(new SimplePaddingDecoration(rvLiked.getContext()));

        hometownLikedAdapter = new HometownLikedAdapter();
        // Formats the like total from the initial wrapper. onLikeStatusChange rewrites this text
        // whenever the count changes for this tweet.
        txtLikeNumber.setText(String.format(ResUtils.getString(R.string.hometown_like_number), mTweetDetailAndCommentWrapper.detailResult.tweetInfo.tweet.likesCount));
        bindLikedViewData();

        mCommentExpandableListView = (ExpandableListView) rootView.findViewById(R.id.holder_tweet_header_expandableListView);
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);

        // Pull-to-refresh and auto load-more are switched off on the refresh layout; only
        // load-more is driven from the listener below.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        // Requests the next page only when the last result reported more data and no request is in
        // flight. mIsLoading is set after the call and cleared again by bindCommentData.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                TLog.i(TAG, "=========== load more =========");
                if (mHasMoreData && !mIsLoading) {
                    if (mTweetDetailPresenter == null) {
                        mTweetDetailPresenter = new TweetDetailPresenter(TweetDetailFragment.this);
                    }
                    mTweetDetailPresenter.loadMoreData(mTweetId, mStartNum);
                    mIsLoading = true;
                }
            }
        });
        // Removing the group indicator hides the default expand arrow. Groups are kept open by
        // expandAll instead.
        mCommentExpandableListView.setGroupIndicator(null);
        mTweetDetailCommentAdapter = new TweetDetailCommentAdapter(getActivity());
        mTweetDetailCommentAdapter.setFragmentManager(getFragmentManager());
        mCommentExpandableListView.setAdapter(mTweetDetailCommentAdapter);

        // Binds the comments that came with the arguments as a first fetch, which sets mStartNum
        // to 1 and the refresh layout's no-more-data state.
        bindCommentData(mTweetDetailAndCommentWrapper.tweetCommentResult, true);
    }

    /**
     * Opens every group after each bind so that the replies under each comment show without
     * tapping. ExpandableListView starts its groups collapsed.
     */
    private void expandAll() {
        for (int i = 0; i < mTweetDetailCommentAdapter.getGroupCount(); i++) {
            mCommentExpandableListView.expandGroup(i);
        }
    }

    /**
     * Fills the header from the tweet result: author, avatar, hometown, media, like and comment
     * counters, delete button and text. A null result returns at once and leaves mTweetModel
     * unset. A type 2 tweet is shown in the player frame and auto-plays on Wi-Fi; other types show
     * their first picture, sized by resizeImage. The method also points the comment input at the
     * tweet itself and registers the follow, like and comment-count listeners.
     */
    private void bindTweetInfo(HometownTweetDetailResult hometownTweetDetailResult) {
        TLog.i(TAG, "bindTweetInfo hometownTweetDetailResult is [%s]", hometownTweetDetailResult);
        if (hometownTweetDetailResult == null) {
            return;
        }
        mTweetModel = hometownTweetDetailResult.tweetInfo;

        // The follow state and user id come from the tweet's author. The follow view also receives
        // the whole model and a source code of 2.
        mFollowView.bindFollowStatusAndUserInfo(mTweetModel.user.followed, mTweetModel.user.userId);
        mFollowView.setTweetModel(mTweetModel);
        mFollowView.setFromSource(2);
        Glide.with(mContext).load(mTweetModel.user.avatar)
                .error(com.daltedex.walkietalkie.R.drawable.chat_group_packet_avatar_default)
                .dontAnimate()
                .into(mAvatar);
        mName.setText(mTweetModel.user.nickName);
        mAddress.setText(mTweetModel.user.hometowns);

        TLog.i(TAG, "current bean type : " + mTweetModel.tweet.type);
        // For type 2, the picture view is hidden and a loading spinner shows over the player
        // frame. It stays until playback renders, or until the non-Wi-Fi branch below swaps it for
        // the play icon.
        if (mTweetModel.tweet.type == 2) {
            mPicture.setVisibility(View.GONE);
            mPlayerFrame.setVisibility(View.VISIBLE);
            mPlayerIcon.setVisibility(View.GONE);
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            loadVideoInfo();
        } else {
            // resizeImage runs before the picture is loaded so that the ImageView already has its
            // target size.
            resizeImage();
            mPlayerFrame.setVisibility(View.GONE);
            mPicture.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mTweetModel.tweet.pictures.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(mPicture);
        }

        // 绑定点赞数量
        mLikeCountView.bindLikeStatus(mTweetModel);

        mCommentCountView.bindComments(mTweetModel);

        // The delete button uses INVISIBLE rather than GONE, so it keeps its space in the header
        // layout when hidden.
        mDelete.setVisibility(mTweetModel.user.isShowDelete() ? View.VISIBLE : View.INVISIBLE);

        // A null last-online time or distance is replaced with an empty string on the shared
        // model.
        if (mTweetModel.user.lastOnlineTime == null) {
            mTweetModel.user.lastOnlineTime = "";
        }
        if (mTweetModel.user.distance == null) {
            mTweetModel.user.distance = "";
        }

        // Runs once, at the next pre-draw. By then the text below has been set with no line limit,
        // so getLineCount reflects the full text. More than four lines collapses the text to four
        // and shows the toggle. The listener removes itself first so that later redraws do not
        // collapse expanded text again.
        mContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mContent.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mContent.getLineCount() > 4) {
                    mContent.setMaxLines(4);
                    mToggle.setVisibility(View.VISIBLE);
                    mTextState = STATE_COLLAPSED;
                } else {
                    mToggle.setVisibility(View.GONE);
                    mTextState = STATE_NOT_OVERFLOW;
                }
                return true;
            }
        });

        // Duration and play count are set from the video fields for every tweet type, not only for
        // videos.
        mVideoDurationTv.setText(VideoUtils.durationToStr(mTweetModel.tweet.video.duration));
        mPlayCountTv.setText(getPlayCount(mTweetModel.tweet.video.playCount));

        // Lifts any earlier line limit before the text is set, so the pre-draw check measures the
        // whole text.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mContent.setText(mTweetModel.tweet.content);

        // Targets the comment input at the tweet rather than at a comment. With mFrom set to
        // detail_info, the keyboard stays hidden.
        CommentBean bean = new CommentBean();
        bean.mCommentId = null;
        bean.mTweetId = mTweetModel.tweet.id;
        bean.mCommentName = null;
        bean.mFrom = "detail_info";
        TLog.i(TAG, "bindTweetInfo commentBean=[%s]", bean);
        if (bean == null) {
            return;
        }
        if (!TextUtils.equals("detail_info", bean.mFrom)) {
            mCommentView.doShowKeyboard();
        }
        mCommentView.setCommentInfo(bean, mSourceType);

        // Registered here rather than in onCreateView, so these callbacks arrive only after a
        // tweet has been bound. onDestroy removes them.
        FollowManager.getInstance().registerFollowStatusListener(this);
        LikeManager.getInstance().registerLikeStatusListener(this);
        CommentCountManager.getInstance().registerCommentCountListener(this);

        if (mTweetModel.tweet.type == 2) {
            // On Wi-Fi the video starts automatically. On other networks the spinner gives way to
            // the play icon and cover image, and playback waits for a tap on the frame.
            if (NetworkUtil.isWifi()) {
                playVideo();
            } else {
                mLoadingProgressBar.setVisibility(View.GONE);
                mPlayerIcon.setVisibility(View.VISIBLE);
                mPlayerBg.setVisibility(View.VISIBLE);
            }

            if (mTweetDetailPresenter == null) {
                mTweetDetailPresenter = new TweetDetailPresenter(this);
            }
            // The presenter is asked to control the video. This fragment's controlVideo pauses the
            // player when it is called with true.
            mTweetDetailPresenter.controlVideo();
        }
    }

    /**
     * Counts above 10000 are shown in units of 10000 with one decimal and a W suffix; for example,
     * 12345 gives 1.2345 and then "1.2W". A count of 10000 or less prints as a plain integer.
     */
    private String getPlayCount(int count) {
        if (count > 10000) {
            DecimalFormat format = new DecimalFormat("0.0");
            float value = count / 10000.0f;
            return format.format(value) + "W";
        } else {
            return "" + count;
        }
    }

    /**
     * Sizes the player frame and cover to the first picture's aspect ratio at full screen width,
     * and loads the blurred and plain cover images. It returns early when there is no first
     * picture. The layout-parameter objects are changed in place.
     */
    private void loadVideoInfo() {
        if (mTweetModel.tweet == null || mTweetModel.tweet.pictures == null || mTweetModel.tweet.pictures.size() < 1) {
            return;
        }
        int screenWidth = ScreenSizeUtil.getScreenSize().widthPixels;
        RelativeLayout.LayoutParams frameRl = (RelativeLayout.LayoutParams) mPlayerFrame.getLayoutParams();
        RelativeLayout.LayoutParams bgRl = (RelativeLayout.LayoutParams) mPlayerBg.getLayoutParams();
        RelativeLayout.LayoutParams videoRl = (RelativeLayout.LayoutParams) mVideoPlayerView.getLayoutParams();
        Glide.with(TPApplication.getAppContext())
                .load(mTweetModel.tweet.blurPictures.get(0))
                .into(mPlayerBlur);
        Glide.with(TPApplication.getAppContext())
                .load(mTweetModel.tweet.pictures.get(0))
                .into(mPlayerBg);

        int width = mTweetModel.tweet.picturesWidth.get(0);
        int height = mTweetModel.tweet.picturesHeight.get(0);
        TLog.d(TAG, "loadVideoInfo 1 : width=[%d], height=[%d], screenWidth=[%d]", width, height, screenWidth);
        // In landscape, the frame height follows the ratio with cover and video at full width; for
        // example, 1280x720 on a 1080-pixel-wide screen gives 720*1080/1280 = 607. Otherwise the
        // frame is a square of screen width, and the cover and video narrow to match; for example,
        // 720x1280 gives a width of 720*1080/1280 = 607.
        if (width > height) {
            //横向尺寸比较大
            int totalHeight = height * screenWidth / width;
            frameRl.height = totalHeight;
            bgRl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoRl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            frameRl.height = screenWidth;
            bgRl.width = width * screenWidth / height;
            videoRl.width = width * screenWidth / height;
            TLog.d(TAG, "loadVideoInfo 2 : bgRl.width=[%d], videoRl.width=[%d], screenWidth=[%d]", bgRl.width, videoRl.width, screenWidth);
        }
    }

    /**
     * Converts the first picture's size to pixels by screen density, then picks the ImageView
     * size. A non-positive width or height leaves the layout untouched.
     */
    private void resizeImage() {
        DisplayMetrics dm = TPApplication.getAppContext().getResources().getDisplayMetrics();
        int imageWidth = (int) (mTweetModel.tweet.picturesWidth.get(0) * dm.density);
        int imageHeight = (int) (mTweetModel.tweet.picturesHeight.get(0) * dm.density);
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        TLog.d(TAG, "resizeImage width=[%d], height=[%d]", imageWidth, imageHeight);
        // An image taller than twice its width is forced into a fixed 300x533 box. Otherwise,
        // unless it is wider than twice its height, a height under 300 is raised to 300 with the
        // width scaled; for example, 200x160 becomes 300*200/160 = 375 by 300. Wider images keep
        // their density-scaled size.
        if (imageHeight > 2 * imageWidth) {
            //长图
            TLog.d(TAG, "long image hit");
            imageHeight = 533;
            imageWidth = 300;
        } else if (imageWidth <= 2 * imageHeight) {
            TLog.d(TAG, "normal image hit");
            if (imageHeight < 300) {
                //如果高度小于300,则设置高度为300,宽度按比例调整
                TLog.d(TAG, "normal image too narrow hit");
                imageWidth = 300 * imageWidth / imageHeight;
                imageHeight = 300;
            }
        }
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mPicture.getLayoutParams();
        rl.height = imageHeight;
        rl.width = imageWidth;
        mPicture.setLayoutParams(rl);
    }

    /**
     * Makes the liked strip a horizontal list with nested scrolling turned off, so it does not
     * join nested scrolling with its parent. It then fills the strip with the liked users from the
     * arguments.
     */
    private void bindLikedViewData() {
        // 点赞列表列线性水平布局
        rvLiked.setLayoutManager(new CustomLinearLayoutManager(rvLiked.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvLiked.setItemAnimator(new DefaultItemAnimator());
        rvLiked.setNestedScrollingEnabled(false);//禁用嵌套滑动
        rvLiked.setAdapter(hometownLikedAdapter);
        hometownLikedAdapter.setData(mTweetDetailAndCommentWrapper.detailResult.likedUserBeanList);
        btnLikedNext.setOnClickListener(this);
    }

    /**
     * Unregisters from every manager and from the host activity so that they stop calling back
     * into a destroyed fragment. It then unsubscribes the presenter if one was made.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        TLog.i(TAG, "onDestroy :");

        CommentManager.getInstance().unRegisterCommentListener(this);
        TweetManager.getInstance().unRegisterTweetActionListener(this);
        CommentCountManager.getInstance().unRegisterCommentCountListener(this);
        FollowManager.getInstance().unRegisterFollowStatusListener(this);
        LikeManager.getInstance().unRegisterLikeStatusListener(this);
        ((HometownTweetDetailActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
        if (mTweetDetailPresenter != null) {
            mTweetDetailPresenter.unSubscribe();
        }
    }

    /**
     * Resumes playback only for a video tweet whose play icon is hidden, on Wi-Fi, when the player
     * reports state 4. It then hides the cover, picture and play icon. Every other case leaves the
     * player as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        TLog.i(TAG, "onResume 1 :");
        if (mTweetModel == null || mTweetModel.tweet == null || mTweetModel.tweet.type != 2 || mVideoPlayerView == null) {
            return;
        }

        TLog.i(TAG, "onResume 2 :");

        if (mPlayerIcon.getVisibility() == View.VISIBLE || !NetworkUtil.isWifi()) {
            TLog.i(TAG, "onResume : play icon is show !");
            return;
        }

        int status = mVideoPlayerView.getState();
        TLog.i(TAG, "onResume 3 : state=[%d]", status);

        if (mVideoPlayerView.getState() != 4) {
            return;
        }

        mVideoPlayerView.resume();
        mPlayerBg.setVisibility(View.GONE);
        mPicture.setVisibility(View.GONE);
        mPlayerIcon.setVisibility(View.GONE);
    }

    /**
     * Releases the player before starting the tweet's video URL, then drives the overlays from the
     * player callbacks. The first rendered frame hides the spinner, icon and cover and records a
     * play. Preparation turns on looping. Loss of the surface brings the cover back, with the play
     * icon shown only off Wi-Fi.
     */
    private void playVideo() {
        TLog.i(TAG, "playVideo :");
        mVideoPlayerView.release(true);
        mVideoPlayerView.play(mTweetModel.tweet.video.url, new VideoStateListener() {
            @Override
            public void onRenderingStart() {
                TLog.i(TAG, "playVideo : onRenderingStart");
                mLoadingProgressBar.setVisibility(View.GONE);
                mPlayerIcon.setVisibility(View.GONE);
                mPlayerBg.setVisibility(View.GONE);
                StatRecorder.record("path_personal_video", "hometown_video_play", mTweetModel.tweet.video.url);
            }

            @Override
            public void onSeekRenderingStart() {
                TLog.i(TAG, "playVideo : onSeekRenderingStart");
            }

            @Override
            public boolean onError(int what, int extra) {
                TLog.i(TAG, "playVideo : onError");
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.setLooping(true);
                TLog.i(TAG, "playVideo : onPrepared");
            }

            @Override
            public void onSurfaceDestroyed() {
                TLog.i(TAG, "playVideo : onSurfaceDestroyed");
                mPlayerBg.setVisibility(View.VISIBLE);
                if (NetworkUtil.isWifi()) {
                    mPlayerIcon.setVisibility(View.GONE);
                } else {
                    mPlayerIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCompletion() {
                TLog.i(TAG, "playVideo : onCompletion");
                StatRecorder.record("path_personal_video", "hometown_video_full_play", mTweetModel.tweet.video.url);
            }
        });
    }

    /**
     * Leaving the page posts a PlayerStartEvent with true on the default RxBus for its
     * subscribers.
     */
    @Override
    public void onPause() {
        super.onPause();
        TLog.i(TAG, "onPause :");
        stopList();
    }

    /**
     * Writes the new comment count into the model and redraws the counter from it.
     */
    @Override
    public void onCommentChange(int commentCount, String tweetId) {
        // 绑定评论数量
        mTweetModel.tweet.commentCount = commentCount;
        mCommentCountView.bindComments(mTweetModel);
    }

    /**
     * Points the comment input back at the tweet first. A new top-level comment is built locally
     * from the host user's stored meta info off the main thread, then handed to the adapter on the
     * main thread without a reload. Any other event reloads the comments through the presenter.
     */
    @Override
    public void onCommentEvent(String eventAction, final String tweetId, final String topCommentId, final String subCommentId, final String content) {
        CommentBean bean = new CommentBean();
        bean.mCommentId = null;
        bean.mTweetId = mTweetModel.tweet.id;
        bean.mCommentName = null;
        bean.mFrom = "detail_info";
        mCommentView.setCommentInfo(bean, mSourceType);
        if (TextUtils.equals("add", eventAction) && topCommentId == null) {
            final TweetCommentBean tweetCommentBean = new TweetCommentBean();
            final HometownTweetDetailCommentBean hometownTweetDetailCommentBean = new HometownTweetDetailCommentBean();
            final TweetDetailCommentUserBean tweetDetailCommentUserBean = new TweetDetailCommentUserBean();
            // The chain exists to run the meta-info lookup on BackgroundExecutor.io(). An
            // exception in any step reaches onError, where it is only logged, and no comment is
            // added.
            Observable.just("")
                    .map(new Func1<String, UserMetaInfo>() {
                        @Override
                        public UserMetaInfo call(String s) {
                            return UserMetaInfoManager.getInst()
                                    .getUserMetaInfoByUserId(
                                            ContactManager.getInst().getHostUserId());
                        }
                    })
                    .map(new Func1<UserMetaInfo, TweetDetailCommentUserBean>() {
                        @Override
                        public TweetDetailCommentUserBean call(UserMetaInfo userMetaInfo) {
                            tweetDetailCommentUserBean.avatar = userMetaInfo.userAvatarPath;
                            tweetDetailCommentUserBean.nickName = userMetaInfo.userNickname;
                            tweetDetailCommentUserBean.userId = userMetaInfo.userId;
                            TLog.i(TAG, "onCommentChange tweetDetailCommentUserBean = [%s]", tweetDetailCommentUserBean);
                            return tweetDetailCommentUserBean;
                        }
                    })
                    .map(new Func1<TweetDetailCommentUserBean, TweetCommentBean>() {
                        @Override
                        public TweetCommentBean call(TweetDetailCommentUserBean tweetDetailCommentUserBean) {
                            hometownTweetDetailCommentBean.content = content;
                            // The new comment takes subCommentId as its id and the current time as
                            // its creation time.
                            hometownTweetDetailCommentBean.commentId = subCommentId;
                            hometownTweetDetailCommentBean.createAtTimestamp = System.currentTimeMillis();
                            // isFirst is set only when the initial wrapper held no comments and
                            // the source type is 1.
                            if (mTweetDetailAndCommentWrapper.tweetCommentResult.tweetCommentBeanList.size() == 0 && mSourceType == 1) {
                                hometownTweetDetailCommentBean.isFirst = true;
                            }
                            TLog.i(TAG, "onCommentChange hometownTweetDetailCommentBean = [%s]", hometownTweetDetailCommentBean);
                            tweetCommentBean.commentUser = tweetDetailCommentUserBean;
                            tweetCommentBean.commentBean = hometownTweetDetailCommentBean;
                            return tweetCommentBean;
                        }
                    })
                    .subscribeOn(BackgroundExecutor.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<TweetCommentBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            TLog.i(TAG, "onCommentChange onError e = [%s]", e);
                        }

                        @Override
                        public void onNext(TweetCommentBean tweetCommentBean) {
                            TLog.i(TAG, "onCommentChange tweetCommentBean = [%s]", tweetCommentBean);
                            mTweetDetailCommentAdapter.addSelfComment(tweetCommentBean);
                        }
                    });

        } else {
            if (mTweetDetailPresenter == null) {
                mTweetDetailPresenter = new TweetDetailPresenter(this);
            }
            mTweetDetailPresenter.loadComments(mTweetId, null);
        }
    }

    /**
     * Points the comment input at the clicked target. A bean from any source other than
     * detail_info also opens the keyboard; a null bean is ignored.
     */
    @Override
    public void onCommentClicked(CommentBean commentBean) {
        TLog.i(TAG, "onCommentClicked commentBean=[%s]", commentBean);
        if (commentBean == null) {
            return;
        }
        if (!TextUtils.equals("detail_info", commentBean.mFrom)) {
            mCommentView.doShowKeyboard();
        }
        mCommentView.setCommentInfo(commentBean, mSourceType);
    }

    /**
     * Action type 1 closes the host activity whatever model is passed. Other types are ignored.
     */
    @Override
    public void onTweetActionChanged(int type, TweetModel model) {
        if (type == 1) {
            getActivity().finish();
        }
    }

    private void stopList() {
        TLog.i(TAG, "stop list");
        RxBus.getDefault().post(new PlayerStartEvent(true));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.holder_avatar:
                HometownTweetManager.getInst().enterProfile(mContext, mTweetModel.user.userId);
                break;

            // Flips between the four-line text and the full text. In STATE_NOT_OVERFLOW nothing
            // changes, and the toggle is hidden in that state.
            case R.id.holder_tv_toggle:
                if (mTextState == STATE_COLLAPSED) {
                    //展开全文
                    mContent.setMaxLines(Integer.MAX_VALUE);
                    mToggle.setText("收起全文");
                    mTextState = STATE_EXPANDED;
                } else if (mTextState == STATE_EXPANDED) {
                    //收起全文
                    mContent.setMaxLines(4);
                    mToggle.setText("展开全文");
                    mTextState = STATE_COLLAPSED;
                }
                break;

            case R.id.holder_picture:
                HometownTweetManager.getInst().doPreviewImage(mContext, mTweetModel.tweet.originPictures.get(0), 4);
                break;

            // On Wi-Fi, or when mobile-data playback is allowed, the full player activity opens at
            // once. Otherwise a network-check dialog is added with this fragment as its callback,
            // and onNetworkCheckResult opens the player if the user continues.
            // commitAllowingStateLoss lets the dialog be added even after state has been saved.
            case R.id.player_frame:
                //播放视频
                if (NetworkUtil.isWifi() || MemoryVariable.IS_ALLOW_USE_MOBILE_FLOW_PLAY_VIDEO) {
                    startPlayVideo();
                } else {
                    NetworkCheckDialogFragment dialog = NetworkCheckDialogFragment.newInstance(this);
                    getChildFragmentManager().beginTransaction().add(dialog, NetworkCheckDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
                }
                break;

            case R.id.btn_like_next:
                TweetLikesAllActivity.start(view.getContext(), mTweetDetailAndCommentWrapper.detailResult.tweetInfo.tweet.id);
                StatRecorder.record("path_hometown", "hometown_behaviour_2", "view all liked user click");
                break;

            case R.id.holder_delete:
                HometownTweetManager.getInst().deleteTweet(mContext, mTweetModel);
                break;
            // A user whose profile is incomplete gets a prompt, and no comment starts. Otherwise a
            // bean aimed at the tweet and tagged detail_btn is sent through CommentManager. If it
            // reaches onCommentClicked, the keyboard opens because its source is not detail_info.
            case R.id.holder_comment:
                if (HometownTweetManager.getInst().needCompleteProfile()) {
                    HometownTweetManager.getInst().showDialog(mContext, ResUtils.getString(R.string.hometown_complete_profile_comment_hint_dialog_title));
                    return;
                }

                CommentBean bean = new CommentBean();
                bean.mCommentId = null;
                bean.mTweetId = mTweetModel.tweet.id;
                bean.mCommentName = mTweetModel.user.nickName;
                bean.mFrom = "detail_btn";
                TLog.i(TAG, "onClick commentBean=[%s]", bean);
                CommentManager.getInstance().notifyComment(bean);
                break;
        }
    }

    @Override
    public void onNetworkCheckResult(boolean isContinue) {
        if (isContinue) {
            startPlayVideo();
        }
    }

    /**
     * Opens the video in FancyBrowserVideoActivity using the application context and the current
     * model.
     */
    private void startPlayVideo() {
        FancyBrowserVideoActivity.start(TPApplication.getAppContext(), mTweetModel, 4);
    }

    /**
     * A matching tweet id updates the model's like state and count, the like view, and the count
     * text. The liked strip is then updated for the host user from liked alone: 0 removes them,
     * and any other value adds them.
     */
    @Override
    public void onLikeStatusChange(int liked, int likesCount, String tweetId) {
        TLog.i(TAG, "on like status changed : " + likesCount + " ||| " + liked);
        //点赞数量 点击点赞的时候的更新在这里
        if (TextUtils.equals(tweetId, mTweetModel.tweet.id)) {
            mTweetModel.tweet.likesCount = likesCount;
            mTweetModel.tweet.liked = liked;
            mLikeCountView.bindLikeStatus(mTweetModel);
            txtLikeNumber.setText(String.format(ResUtils.getString(R.string.hometown_like_number), likesCount));
        }
        if (liked == 0) {
            doCancelLiked();
        } else {
            doLiked();
        }
    }

    /**
     * Shows the liked strip and adds the host user if the adapter does not hold them yet, then
     * scrolls to position 0. Nothing happens while rlLiked is null.
     */
    private void doLiked() {
        if (rlLiked != null) {
            rlLiked.setVisibility(View.VISIBLE);
            final TweetUserBean selfUserBean = getSelfUserBean();
            if (!hometownLikedAdapter.containsUserInfo(selfUserBean)) {
                hometownLikedAdapter.addNewLikedTweetUser(selfUserBean);
                rvLiked.scrollToPosition(0);
            }
        }
    }

    /**
     * Removes the host user from the liked strip if present, and hides the strip once the adapter
     * is empty. It is also guarded by rlLiked being non-null.
     */
    private void doCancelLiked() {
        if (rlLiked != null) {
            final TweetUserBean selfUserBean = getSelfUserBean();
            if (hometownLikedAdapter.containsUserInfo(selfUserBean)) {
                hometownLikedAdapter.removeLikedTweetUser(selfUserBean);
                if (hometownLikedAdapter.getItemCount() == 0) {
                    rlLiked.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 内部管理点赞列表增减
     *
     * @return 当前用户userBean
     */
    private TweetUserBean getSelfUserBean() {
        // Builds a bean with the host user id and the avatar from that user's stored meta info.
        // doLiked and doCancelLiked pass it to the adapter's contains, add and remove calls.
        final TweetUserBean userBean = new TweetUserBean();
        userBean.userId = ContactManager.getInst().getHostUserId();
        userBean.avatar = UserMetaInfoManager.getInst().getUserMetaInfoByUserId(userBean.userId).userAvatarPath;
        return userBean;
    }

    /**
     * Only a change for this tweet's author refreshes the follow view and the model. Updates for
     * other users are ignored.
     */
    @Override
    public void onFollowStatusChange(int followed, String userId) {
        if (TextUtils.equals(userId, mTweetModel.user.userId) && mFollowView != null) {
            mFollowView.refreshFollowStatus(followed);
            mTweetModel.user.followed = followed;
        }
    }

    @Override
    public void onNewTweetPublish() {

    }

    /**
     * Handles every page of comments. mIsLoading is cleared first so that the next load-more can
     * go out. A withoutData of 0 means more pages exist and sets the refresh layout's no-more-data
     * state to match. A first fetch replaces the adapter data with the original detail plus this
     * page and sets mStartNum to 1. Later pages are appended and increment it; for example, the
     * first load-more asks for page 1 and leaves mStartNum at 2.
     */
    @Override
    public void bindCommentData(TweetCommentResultBean tweetCommentResult, boolean isFirstFetch) {
        TLog.i(TAG, "isFirstFetch = [%b], tweetCommentResult = [%s]", isFirstFetch, tweetCommentResult);
        mIsLoading = false;
        mHasMoreData = tweetCommentResult.withoutData == 0;
        TLog.i(TAG, "mStartNum = [%d], mHasMoreData = [%b]", mStartNum, mHasMoreData);
        if (!mHasMoreData) {
            mRefreshLayout.setNoMoreData(true);
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.setNoMoreData(false);
            mRefreshLayout.finishLoadMore();
        }

        if (isFirstFetch) {
            TweetDetailAndCommentWrapper tweetDetailAndCommentWrapper = new TweetDetailAndCommentWrapper();
            tweetDetailAndCommentWrapper.detailResult = mTweetDetailAndCommentWrapper.detailResult;
            tweetDetailAndCommentWrapper.tweetCommentResult = tweetCommentResult;
            mTweetDetailCommentAdapter.setData(tweetDetailAndCommentWrapper);
            mStartNum = 1;
        } else {
            mStartNum++;
            mTweetDetailCommentAdapter.appendCommentList(tweetCommentResult.tweetCommentBeanList);
        }
        expandAll();
    }

    /**
     * Pauses the player on true. False does nothing, so resuming is left to onResume.
     */
    @Override
    public void controlVideo(boolean isPause) {
        if (isPause) {
            if (mVideoPlayerView != null) {
                mVideoPlayerView.pause();
            }
        }
    }

    /**
     * Gives each liked-user item a right offset equal to the dimen_2 size in pixels, spacing the
     * avatars in the horizontal strip.
     */
    private class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private int dividerWidth;

        public SimplePaddingDecoration(Context context) {
            dividerWidth = context.getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.dimen_2);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = dividerWidth;
        }
    }
}
