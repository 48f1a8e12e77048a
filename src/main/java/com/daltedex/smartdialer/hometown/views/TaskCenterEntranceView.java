/*
 * Entry card into the task center. bind fills the user level badge and a reward-count subtitle.
 * startBarrages polls for short barrage lists every 30 seconds and plays each list's items in the
 * rolling text line, 3 seconds apart. The poll and the current playback share one
 * CompositeSubscription, which stopBarrages and detaching clear, so a re-attached view needs
 * startBarrages again.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.TaskCenterActivity;
import com.daltedex.smartdialer.hometown.utils.TaskRuleUtils;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskCenterExtraInfoResult;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TasksBagBarrageResultBean;
import com.daltedex.andes.utils.ResUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.network.matrix_dataplan.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class TaskCenterEntranceView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = TaskCenterEntranceView.class.getSimpleName();

    /**
     * clear() unsubscribes everything inside but leaves the composite usable, which lets polling
     * restart later.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Playback of the list now showing, kept so the next list can remove it.
     */
    private Subscription mBarrageSubscription;
    private AutoScrollTextView mRolling;
    private TextView mSubTitle;
    private ImageView mImgUserLevel;
    private View mUserLevelView;
    private View mSubSplit;

    public TaskCenterEntranceView(Context context) {
        this(context, null);
    }

    public TaskCenterEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_task_center_entrance, this);
        mSubTitle = (TextView) findViewById(R.id.layout_task_center_entrance_sub_title);
        mRolling = (AutoScrollTextView) findViewById(R.id.layout_task_center_entrance_rolling);
        mImgUserLevel = (ImageView) findViewById(R.id.layout_task_center_entrance_icon);
        mUserLevelView = findViewById(R.id.layout_user_level);
        mSubSplit = findViewById(R.id.view_sub_split);
        mUserLevelView.setOnClickListener(this);
        findViewById(R.id.btn_full_screen).setOnClickListener(this);
        findViewById(R.id.layout_task_center_entrance_title_container).setOnClickListener(this);
        mRolling.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling and playback so no callback reaches the views after detaching.
        mCompositeSubscription.clear();
    }

    public void bind(TaskCenterExtraInfoResult taskCenterExtraInfoResult) {
        TLog.i(TAG, "bind : taskCenterExtraInfoResult=[%s]", taskCenterExtraInfoResult);
        // The level area and its divider show only for a logged-in user.
        if (AccountUtil.isLogged()) {
            mUserLevelView.setVisibility(VISIBLE);
            mSubSplit.setVisibility(VISIBLE);
        } else {
            mUserLevelView.setVisibility(GONE);
            mSubSplit.setVisibility(GONE);
        }
        // The result and its userLevelInfoBean must be non-null, or this line throws.
        Glide.with(mImgUserLevel.getContext()).load(taskCenterExtraInfoResult.userLevelInfoBean.userLevelPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImgUserLevel);
        // The count and a fixed text suffix fill the resource string, which is then parsed as
        // HTML.
        mSubTitle.setText(Html.fromHtml(ResUtils.getString(R.string.task_center_entrance_count, taskCenterExtraInfoResult.rewardUserCount, "人提现成功")));
    }

    public void startBarrages() {
        TLog.i(TAG, "startBarrages :");
        // Clearing first stops repeated calls from stacking pollers, and it also stops any list
        // still playing.
        mCompositeSubscription.clear();
        // The first fetch starts at once, then one follows every 30 seconds on the
        // BackgroundExecutor.intervalFg() scheduler.
        mCompositeSubscription.add(Observable.interval(0, 30, TimeUnit.SECONDS, BackgroundExecutor.intervalFg())
                .flatMap(new Func1<Long, Observable<TasksBagBarrageResultBean>>() {
                    @Override
                    public Observable<TasksBagBarrageResultBean> call(Long aLong) {
                        // A failed fetch skips this poll and leaves the polling on.
                        return NetHandler.getInst().fetchTasksBagBarrages().onErrorResumeNext(Observable.<TasksBagBarrageResultBean>empty());
                    }
                })
                .filter(new Func1<TasksBagBarrageResultBean, Boolean>() {
                    @Override
                    public Boolean call(TasksBagBarrageResultBean tasksBagResult) {
                        // Null or empty lists never reach doShowBarrages, so the rolling line
                        // keeps its last text; a null result itself would throw here and end
                        // polling through onError.
                        return tasksBagResult.shortBarrages != null && !tasksBagResult.shortBarrages.isEmpty();
                    }
                })
                .subscribe(new Subscriber<TasksBagBarrageResultBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Fetch errors are swallowed above, so only errors from later steps land
                        // here, and they end polling for good.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(TasksBagBarrageResultBean tasksBagResult) {
                        doShowBarrages(tasksBagResult.shortBarrages);
                    }
                }));
    }

    public void stopBarrages() {
        TLog.i(TAG, "stopBarrages :");
        mCompositeSubscription.clear();
    }

    private void doShowBarrages(List<String> barrages) {
        TLog.i(TAG, "doShowBarrages : barrages=[%s]", barrages);
        // A new list replaces the one still playing, whose subscription goes.
        mCompositeSubscription.remove(mBarrageSubscription);
        // zip pairs each tick with one item and completes after the last, so items show at 0, 3, 6
        // seconds and so on; 15 items need 42 seconds, longer than the 30-second poll, so the next
        // non-empty list replaces the list before it ends.
        mCompositeSubscription.add(mBarrageSubscription = Observable.zip(Observable.interval(0, 3, TimeUnit.SECONDS, BackgroundExecutor.intervalFg()), Observable.from(barrages), new Func2<Long, String, String>() {
            @Override
            public String call(Long aLong, String s) {
                return s;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(String s) {
                        TLog.i(TAG, "doShowBarrages : s=[%s]", s);
                        // observeOn above moves this onto the main thread, since the ticks arrive
                        // on the background scheduler.
                        mRolling.setText(s);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // While logged out, a tap on any of the listened views only starts login.
        if (!AccountUtil.isLogged()) {
            AccountUtil.login(TPApplication.getAppContext(), TAG);
        } else {
            switch (v.getId()) {
                case R.id.layout_user_level:
                    TaskRuleUtils.showTaskRulePage(v.getContext());
                    break;
                case R.id.layout_task_center_entrance_title_container:
                case R.id.layout_task_center_entrance_rolling:
                case R.id.btn_full_screen:
                    TaskCenterActivity.start(v.getContext());
                    StatRecorder.record("path_hometown","hometown_behaviour_2","task_center_entrance_click");
                    break;
                // Any other id, including the card itself unless its id matches one above, does
                // nothing once logged in.
                default:
            }
        }
    }
}
