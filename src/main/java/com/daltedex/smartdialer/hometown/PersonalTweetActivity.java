/*
 * Shows one user's tweet list in a single container, swapping among loading, error, no-data and
 * list fragments according to the result of a network fetch. start() passes the user id as an
 * intent extra, and onCreate reads it and either shows an error page or calls fetchData. fetchData
 * runs an RxJava chain on the io scheduler and delivers the result on the main thread. Every page
 * swap goes through changeToPage, which records mPageState; onResume, refresh and bindFollowIcon
 * read that state to decide what to do. Follow-status events update the follow view between
 * onCreate and onDestroy, and onDestroy drops pending fetches and records the time spent on the
 * page.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.contact.follow.FollowManager;
import com.daltedex.smartdialer.hometown.fragments.PersonalTweetFragment;
import com.daltedex.smartdialer.hometown.handler.WatchTimeStatHandler;
import com.daltedex.smartdialer.hometown.interfaces.IListItemCountNotify;
import com.daltedex.smartdialer.hometown.interfaces.IRefreshDataHook;
import com.daltedex.smartdialer.hometown.views.FollowView;
import com.daltedex.smartdialer.listener.IFollowStatusListener;
import com.daltedex.smartdialer.nearby.listeners.ScrollListener;
import com.daltedex.smartdialer.pages.FragmentUtil;
import com.daltedex.smartdialer.pages.PageState;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.pages.fragments.ErrorFragment;
import com.daltedex.smartdialer.pages.fragments.ErrorMiddleFragment;
import com.daltedex.smartdialer.pages.fragments.LoadingFragment;
import com.daltedex.smartdialer.pages.fragments.NoDataFragment;
import com.daltedex.smartdialer.pages.listeners.RetryListener;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.HometownTweetResult;
import com.daltedex.smartdialer.retrofit.model.hometown.param.PersonalTweetParam;
import com.daltedex.smartdialer.retrofit.model.hometown.response.PersonalTweetResponse;
import com.daltedex.andes.utils.ClickUtils;
import com.network.matrix_dataplan.R;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonalTweetActivity extends TPBaseAppCompatActivity implements View.OnClickListener, IListItemCountNotify, IRefreshDataHook, IFollowStatusListener, RetryListener {
    public static final String TAG = "PersonalTweetActivity";

    /**
     * Key shared by start(), which writes the user id, and onCreate, which reads it back.
     */
    private static final String EXTRA_USER_ID = "extra_user_id";
    private String mUserId;


    /**
     * A context that is neither an Activity nor a Service, such as the application context, has no
     * task of its own, so the new-task flag is added; Android refuses to start an activity from
     * such a context without it.
     */
    public static void start(Context context, String userId) {

        Intent intent = new Intent(context, PersonalTweetActivity.class);

        if (context instanceof Activity || context instanceof Service) {
            // currently in a task
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_tweet);
        // Start of the visit, used by onDestroy to compute the seconds spent on the page.
        mStartMillis = System.currentTimeMillis();

        ImageView ivBack = (ImageView) findViewById(R.id.personal_tweet_detail_back);
        View title = findViewById(R.id.personal_tweet_detail_title);
        title.setOnClickListener(this);
        mFollowView = (FollowView) findViewById(R.id.personal_tweet_detail_follow);
        ivBack.setOnClickListener(this);
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        TLog.i(TAG, "onCreate mUserId=[%s]", mUserId);
        // A null or empty id skips the fetch and goes straight to the error page, but the follow
        // listener below is still registered.
        if (TextUtils.isEmpty(mUserId)) {
            TLog.e(TAG, "fetchData mUserId is null");
            changeToPage(PageState.Error, ErrorMiddleFragment.newInstance(PersonalTweetActivity.class.getSimpleName(), this));
        } else {
            fetchData(true);
        }
        // Paired with the unregister call in onDestroy.
        FollowManager.getInstance().registerFollowStatusListener(this);
    }

    private void fetchData(final boolean isFirstFetch) {
        // The page changes on the main thread, before the request goes to the io thread.
        if (isFirstFetch) {
            // 只有第一次加载才会显示 loading
            changeToPage(PageState.Loading, LoadingFragment.newInstance(PersonalTweetActivity.class.getSimpleName()));
        }
        // defer builds the request parameter only when the chain is subscribed, so mUserId is read
        // at that moment, on the io thread chosen by subscribeOn.
        Subscription subscription = Observable.defer(new Func0<Observable<PersonalTweetResponse>>() {
            @Override
            public Observable<PersonalTweetResponse> call() {
                PersonalTweetParam personalTweetParam = new PersonalTweetParam();
                personalTweetParam.objUserId = mUserId;
                personalTweetParam.tweetId = null;
                TLog.i(TAG, "fetchData personalTweetParam=[%s]", personalTweetParam);
                return NetHandler.getInst().fetchPersonalTweets(personalTweetParam);
            }
        }).map(new Func1<PersonalTweetResponse, PersonalTweetResponse>() {
            @Override
            public PersonalTweetResponse call(PersonalTweetResponse personalTweetResponse) {
                // result code 5001 switches straight to the error page; on the first fetch so does
                // any other answer without a result, which would leave the loading page up. The
                // page changes on the main thread.
                if (personalTweetResponse.resultCode == 5001
                        || isFirstFetch && (personalTweetResponse.resultCode != BaseResponse.RESULT_OK || personalTweetResponse.result == null)) {
                    // Picks the error page. For example, code 5001 gives ErrorFragment even on a
                    // refresh, while any other failing code on a first fetch gives
                    // ErrorMiddleFragment. The fragment is built on the io thread, and only the
                    // swap is posted to the UI thread.
                    final BaseFragment errorPage = personalTweetResponse.resultCode == 5001
                            ? ErrorFragment.newInstance(PersonalTweetActivity.class.getSimpleName(), PersonalTweetActivity.this)
                            : ErrorMiddleFragment.newInstance(PersonalTweetActivity.class.getSimpleName(), PersonalTweetActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeToPage(PageState.Error, errorPage);
                        }
                    });
                }
                return personalTweetResponse;
            }
        }).filter(new Func1<PersonalTweetResponse, Boolean>() {
            @Override
            public Boolean call(PersonalTweetResponse personalTweetResponse) {
                TLog.i(TAG, "fetchData HometownTweetResponse=[%s]", personalTweetResponse);
                // Only RESULT_OK with a non-null result reaches onNext. Any other code, or a
                // null response, is dropped here; on the first fetch the map above has shown the
                // error page.
                return personalTweetResponse != null && personalTweetResponse.resultCode == BaseResponse.RESULT_OK && personalTweetResponse.result != null;
            }
        }).map(new Func1<PersonalTweetResponse, HometownTweetResult>() {
            @Override
            public HometownTweetResult call(PersonalTweetResponse personalTweetResponse) {
                return personalTweetResponse.result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HometownTweetResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.i(TAG, "fetchData onError e=[%s]", e);
                        TLog.printStackTrace(e);
                        changeToPage(PageState.Error, ErrorMiddleFragment.newInstance(PersonalTweetActivity.class.getSimpleName(), PersonalTweetActivity.this));
                    }

                    @Override
                    public void onNext(HometownTweetResult hometownTweetResult) {
                        TLog.i(TAG, "fetchData onNext hometownTweetResult is [%s]", hometownTweetResult);
                        // A hiddenTweet value of 1 shows the no-data page even if tweets were
                        // returned, and the stored reason records it.
                        if (hometownTweetResult.hiddenTweet == 1) {
                            changeToPage(PageState.NoData, NoDataFragment.newInstance(PersonalTweetActivity.class.getSimpleName()));
                            PrefUtil.setKey("hometown_no_tweet_list_reason", "not_open");
                        } else {
                            if (hometownTweetResult == null || hometownTweetResult.tweetList == null || hometownTweetResult.tweetList.size() == 0) {
                                changeToPage(PageState.NoData, NoDataFragment.newInstance(PersonalTweetActivity.class.getSimpleName()));
                                // An empty list on the host user's own page is stored as reason
                                // "self"; for anyone else it is "no_data".
                                if (TextUtils.equals(mUserId, ContactManager.getInst().getHostUserId())) {
                                    PrefUtil.setKey("hometown_no_tweet_list_reason", "self");
                                } else {
                                    PrefUtil.setKey("hometown_no_tweet_list_reason", "no_data");
                                }
                            } else {
                                // An existing list fragment gets the new data in place only if it
                                // is the current Normal page and still attached. Otherwise a new
                                // fragment replaces whatever is shown, and it also becomes the
                                // scroll target for the title tap.
                                if (mPersonalTweetFragment != null && mPageState == PageState.Normal && mPersonalTweetFragment.isAdded()) {
                                    mPersonalTweetFragment.bindData(hometownTweetResult, true);
                                } else {
                                    mPersonalTweetFragment = PersonalTweetFragment.newInstance(hometownTweetResult, PersonalTweetActivity.this, PersonalTweetActivity.this, mUserId);
                                    changeToPage(PageState.Normal, mPersonalTweetFragment);
                                    setScrollListener(mPersonalTweetFragment);
                                }
                            }
                        }
                        // Reads the mPageState that was just set by changeToPage above. For
                        // example, a hidden list leaves NoData, so the follow control still shows
                        // when followed is not -1.
                        bindFollowIcon(mPageState,hometownTweetResult.followed);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * The follow control is shown only on the list or no-data page and only when the status is not
     * -1. INVISIBLE hides it but keeps its layout space.
     */
    private void bindFollowIcon(PageState pageState, int followStatus) {
        if ((pageState == PageState.Normal || pageState == PageState.NoData) && followStatus != -1) {
            mFollowView.setVisibility(View.VISIBLE);
            mFollowView.bindFollowStatusAndUserInfo(followStatus, mUserId, 1);
        } else {
            mFollowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_tweet_detail_back:
                finish();
                break;
            case R.id.personal_tweet_detail_title:
                // The title scrolls the list to the top only when ClickUtils.isFastClick(600)
                // returns true and a fragment has supplied a scroll listener.
                if (ClickUtils.isFastClick(600) && mScrollListener != null) {
                    mScrollListener.scrollToTop();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the watch-time count, which onPause pauses.
        WatchTimeStatHandler.getInst().startStat(this);
        // mPageState is null before any page was shown, and Error after a failed load, so
        // returning to an errored page retries with the loading page. After onCreate has set
        // Loading, the first onResume does not start a second fetch.
        if (mPageState == null || mPageState == PageState.Error) {
            TLog.i(TAG, "onResume : first load");
            fetchData(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WatchTimeStatHandler.getInst().pauseStat();
    }

    @Override
    public void retry() {
        // The error fragments receive this activity as their RetryListener, so a retry brings back
        // the loading page.
        fetchData(true);
    }

    /**
     * The state is recorded before the fragment swap so that callers reading mPageState right
     * afterwards, such as bindFollowIcon, see the new page. All callers run on the main thread.
     */
    private void changeToPage(PageState state, BaseFragment fragment) {
        mPageState = state;
        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.act_personal_tweet_detail_container, fragment);
    }

    /**
     * Holds every fetch subscription so that onDestroy can cancel them together.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private PersonalTweetFragment mPersonalTweetFragment;
    private long mStartMillis = 0;
    /**
     * Null until the first changeToPage call.
     */
    private PageState mPageState;
    private FollowView mFollowView;
    private ScrollListener mScrollListener;

    @Override
    public void refresh() {
        // A refresh only starts when a list fragment exists. fetchData(false) shows no loading
        // page, so failing answers other than 5001 leave the current list in place.
        TLog.i(TAG, "notifyRefresh : mPersonalTweetFragment=[%s]", mPersonalTweetFragment);
        if (mPersonalTweetFragment != null) {
            mPersonalTweetFragment.refresh();
            fetchData(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes pending fetches so their callbacks do not swap fragments in a
        // destroyed activity.
        mSubscriptions.clear();
        FollowManager.getInstance().unRegisterFollowStatusListener(this);
        long currentMillis = System.currentTimeMillis();
        // The division truncates to whole seconds; for example, 90 500 ms gives 90.
        int second = (int) ((currentMillis - mStartMillis) / 1000L);
        HashMap<String, Object> map = new HashMap<>();
        map.put("second", second);
        map.put("page_name", PersonalTweetActivity.class.getSimpleName());
        TLog.i(TAG, "finish " + map);
        // The duration and page name are recorded under "path_hometown", and the send is requested
        // immediately.
        StatRecorder.record("path_hometown", map);
        StatRecorder.realTimeSend();
    }

    private void setScrollListener(ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    @Override
    public void onFollowStatusChange(int status, String fromUserId) {
        // Follow changes for other users are ignored; only the user shown here updates the view.
        if (TextUtils.equals(fromUserId, mUserId)) {
            mFollowView.refreshFollowStatus(status);
        }
    }

    @Override
    public void notifyItemCount(int count) {
        TLog.i(TAG, "notifyItemCount : count=[%d]", count);
        // When the list reports zero or fewer items, the page switches to no-data and the reason
        // is stored as "self" whoever the user is. The follow icon is not rebound here.
        if (count <= 0) {
            PrefUtil.setKey("hometown_no_tweet_list_reason", "self");
            changeToPage(PageState.NoData, NoDataFragment.newInstance(PersonalTweetActivity.class.getSimpleName()));
        }
    }
}
