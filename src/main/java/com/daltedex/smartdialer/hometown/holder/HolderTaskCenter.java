/*
 * Drives the task-center entrance card: it shows or hides the user-level area by login state,
 * loads the level image, fills a reward-count subtitle and scrolls short text lines through an
 * AutoScrollTextView. Barrage text comes from a poll that fetches a list every 30 seconds; each
 * non-empty list is then played item by item every 3 seconds on the main thread. Both the poll and
 * the playback live in one CompositeSubscription, which startBarrages clears before re-adding and
 * stopBarrages clears, so bind, onResume, onPause and onDestroy can call them in any order without
 * stacking work. Every click first requires a login.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.TaskCenterActivity;
import com.daltedex.smartdialer.hometown.utils.TaskRuleUtils;
import com.daltedex.smartdialer.hometown.views.AutoScrollTextView;
import com.daltedex.smartdialer.nearby.holder.HolderBaseRecycler;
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

public class HolderTaskCenter extends HolderBaseRecycler<TaskCenterExtraInfoResult> implements View.OnClickListener {

    private TextView mSubTitle;
    private AutoScrollTextView mRolling;
    private ImageView mImgUserLevel;
    private View mUserLevelView;
    private View mSubSplit;
    /**
     * Holds the poll and the current playback; clear() unsubscribes them but leaves the container
     * usable, which lets startBarrages add new work after a stop.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * The playback subscription for the list now showing, kept so the next list can remove it from
     * the composite on its own without ending the poll.
     */
    private Subscription mBarrageSubscription;

    public HolderTaskCenter(View itemView) {
        super(itemView);
        mSubTitle = (TextView) itemView.findViewById(R.id.layout_task_center_entrance_sub_title);
        mRolling = (AutoScrollTextView) itemView.findViewById(R.id.layout_task_center_entrance_rolling);
        mImgUserLevel = (ImageView) itemView.findViewById(R.id.layout_task_center_entrance_icon);
        mUserLevelView = itemView.findViewById(R.id.layout_user_level);
        mSubSplit = itemView.findViewById(R.id.view_sub_split);
        mUserLevelView.setOnClickListener(this);
        itemView.findViewById(R.id.btn_full_screen).setOnClickListener(this);
        itemView.findViewById(R.id.layout_task_center_entrance_title_container).setOnClickListener(this);
        mRolling.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindHolder(TaskCenterExtraInfoResult taskCenterExtraInfoResult) {
        super.bindHolder(taskCenterExtraInfoResult);
        bind(taskCenterExtraInfoResult);
    }

    @Override
    public void onResume() {
        // Polling runs only between resume and pause; these callbacks restart and stop it with the
        // host's lifecycle.
        startBarrages();
    }

    @Override
    public void onPause() {
        stopBarrages();
    }

    @Override
    public void onDestroy() {
        stopBarrages();
    }

    private void bind(TaskCenterExtraInfoResult taskCenterExtraInfoResult) {
        TLog.i(TAG, "bind : taskCenterExtraInfoResult=[%s]", taskCenterExtraInfoResult);
        // Logged-out users see neither the level area nor its split line.
        if (AccountUtil.isLogged()) {
            mUserLevelView.setVisibility(View.VISIBLE);
            mSubSplit.setVisibility(View.VISIBLE);
        } else {
            mUserLevelView.setVisibility(View.GONE);
            mSubSplit.setVisibility(View.GONE);
        }
        // The level image loads whether or not the area is visible; DiskCacheStrategy.ALL caches
        // both the fetched source and the resized result.
        Glide.with(mImgUserLevel.getContext())
                .load(taskCenterExtraInfoResult.userLevelInfoBean.userLevelPic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImgUserLevel);
        // The count and suffix are formatted into the string resource first, then parsed with
        // Html.fromHtml, so markup in the resource can style the number.
        mSubTitle.setText(Html.fromHtml(ResUtils.getString(R.string.task_center_entrance_count, taskCenterExtraInfoResult.rewardUserCount, "人提现成功")));
        // Each bind restarts polling, with the first fetch at once because the interval's initial
        // delay is 0.
        startBarrages();
    }

    public void startBarrages() {
        TLog.i(TAG, "startBarrages :");
        // Clearing first ends any earlier poll and playback, so repeated starts from bind and
        // onResume keep just one poll running.
        mCompositeSubscription.clear();
        mCompositeSubscription.add(Observable.interval(0, 30, TimeUnit.SECONDS, BackgroundExecutor.intervalFg())
                .flatMap(new Func1<Long, Observable<TasksBagBarrageResultBean>>() {
                    @Override
                    public Observable<TasksBagBarrageResultBean> call(Long aLong) {
                        // A failed fetch skips this poll and leaves the polling on.
                        return NetHandler.getInst().fetchTasksBagBarrages().onErrorResumeNext(Observable.<TasksBagBarrageResultBean>empty());
                    }
                }).filter(new Func1<TasksBagBarrageResultBean, Boolean>() {
                    @Override
                    public Boolean call(TasksBagBarrageResultBean tasksBagBarrageResultBean) {
                        // Null or empty lists are dropped here, so the text already on screen
                        // stays instead of being replaced with nothing.
                        return tasksBagBarrageResultBean.shortBarrages != null && !tasksBagBarrageResultBean.shortBarrages.isEmpty();
                    }
                })
                .subscribe(new Subscriber<TasksBagBarrageResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(TasksBagBarrageResultBean tasksBagBarrageResultBean) {
                        doShowBarrages(tasksBagBarrageResultBean.shortBarrages);
                    }
                }));
    }

    public void stopBarrages() {
        TLog.i(TAG, "stopBarrages :");
        mCompositeSubscription.clear();
    }

    private void doShowBarrages(List<String> barrages) {
        TLog.i(TAG, "doShowBarrages : barrages=[%s]", barrages);
        // zip pairs each barrage with a 3-second tick, so items show one at a time: the first at 0
        // s, the second at 3 s, and so on. It completes when the list runs out. A new list
        // replaces the one still playing.
        mCompositeSubscription.remove(mBarrageSubscription);
        // At 3 seconds per item, a list longer than about ten items (shown at 0, 3, ..., 27 s) is
        // cut short when the next 30-second poll brings a new non-empty list.
        mCompositeSubscription.add(mBarrageSubscription = Observable.zip(Observable.interval(0, 3, TimeUnit.SECONDS, BackgroundExecutor.intervalFg()),
                Observable.from(barrages), new Func2<Long, String, String>() {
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
                        mRolling.setText(s);
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        // A logged-out tap on any of these views starts login and does nothing else.
        if (!AccountUtil.isLogged()) {
            AccountUtil.login(TPApplication.getAppContext(), TAG);
            return;
        }
        // Once logged in, the level area opens the rules page, while the three entrance views open
        // the task center and log a stat; ids with no case do nothing.
        switch (view.getId()) {
            case R.id.layout_user_level:
                TaskRuleUtils.showTaskRulePage(view.getContext());
                break;
            case R.id.btn_full_screen:
            case R.id.layout_task_center_entrance_title_container:
            case R.id.layout_task_center_entrance_rolling:
                TaskCenterActivity.start(view.getContext());
                StatRecorder.record("path_hometown", "hometown_behaviour_2", "task_center_entrance_click");
                break;
        }
    }
}
