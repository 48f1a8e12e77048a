/*
 * Shows a matching dialog that polls the server for a partner while a ball animation rolls and a
 * one-second timer counts up. onActivityCreated starts the timer, loads the user's own avatar and
 * begins polling. Each empty result schedules another poll until a match arrives or the timer runs
 * out. A match or a timeout moves mStatus out of MATCHING, stops polling and restarts the same
 * AutoInvokeTimer as a four-step countdown. When that countdown ends, the dialog opens the chat
 * panel or closes itself, just as the button does when pressed earlier. mStatus is the shared
 * state that tells the timer, the poll callbacks and the button what to do.
 */
package com.daltedex.smartdialer.nearby;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.sincere.SincereMatchOtherInfo;
import com.daltedex.smartdialer.retrofit.model.sincere.SincereMatchResponse;
import com.daltedex.smartdialer.retrofit.model.sincere.SincereMatchResult;
import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.voiceavtor.util.ChatUtil;
import com.network.matrix_dataplan.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SincereMatchDialogFragment extends DialogFragment implements View.OnClickListener {
    private final String TAG = SincereMatchDialogFragment.class.getSimpleName();
    /**
     * Distance in dp that the roll ball moves left and the other avatar moves right when a match
     * is shown.
     */
    private final float ANIMATOR_OFFSET_DP = 38.7f;
    private final int ANIMATOR_DURATION = 400;
    /**
     * Used as both the tick count and the starting number of the countdown after a match or a
     * timeout, so the button text shows 3, 2, 1, 0.
     */
    private final int AUTO_INVOKE_COUNT = 4;//自动操作的次数
    private final int AUTO_INVOKE_INTERVAL = 1000;//自动操作的间隔
    /**
     * With one tick per second and the first tick at 0 ms, 60 ticks run for about 59 seconds
     * before the match counts as timed out.
     */
    private final int COUNTDOWN_INVOKE_COUNT = 60;//匹配过程的计时次数

    private ScrollTrackerBall mRollBall;
    private ContactPhotoView mAvatarMe;
    private ContactPhotoView mAvatarOther;
    private TextView mMatchingText;
    private AppCompatButton mMatchBtn;
    private ImageView mMatchSuccessForeground;
    private AutoInvokeTimer mAutoTimer;//后台计时器
    /**
     * Replaced on every poll, so it always holds the latest request, which onDestroyView cancels.
     */
    private Subscription mSubscriptionFetchMatch;//匹配订阅
    private Subscription mSubscriptionLoadHeadImg;//头像订阅

    /**
     * Set from the match result, then used by enterSincereGame on a click or when the countdown
     * ends.
     */
    private String mMatchUserId;//匹配到的userId
    /**
     * Start of matching, used to record how long a successful match took.
     */
    private long mStartTime;//开始匹配的初始时间

    /**
     * Starts as MATCHING and is changed only by matchSuccess and the timer's onFinish. It leaves
     * MATCHING at most once, because both of those check for MATCHING first.
     */
    private Status mStatus = Status.MATCHING;

    public static SincereMatchDialogFragment newInstance() {
        return new SincereMatchDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature must run before the content view is set, so the window is set up here
        // rather than after inflation.
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            dialogWindow.setAttributes(lp);
        }
        View view = inflater.inflate(R.layout.frag_dialog_sincere_match, container, false);
        mRollBall = (ScrollTrackerBall) view.findViewById(R.id.frag_sincere_match_roller);
        mAvatarMe = (ContactPhotoView) view.findViewById(R.id.frag_sincere_match_me_headview);
        mAvatarOther = (ContactPhotoView) view.findViewById(R.id.frag_sincere_match_other_headview);
        mMatchingText = (TextView) view.findViewById(R.id.frag_sincere_matching_text);
        mMatchBtn = (AppCompatButton) view.findViewById(R.id.frag_sincere_match_button);
        mMatchSuccessForeground = (ImageView) view.findViewById(R.id.frag_sincere_match_success_headview_foreground);

        // The button is the only view that reacts to clicks. What it does depends on mStatus.
        mMatchBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //开始滚动
        mRollBall.startRoll();
        //匹配计时器
        mAutoTimer = new AutoInvokeTimer(COUNTDOWN_INVOKE_COUNT, AUTO_INVOKE_INTERVAL);
        // The matching phase counts up from 0, so the first immediate tick shows 1.
        mAutoTimer.setSeconds(0);
        mAutoTimer.start();
        mStartTime = System.currentTimeMillis();
        //绑定Avatar
        bindAvatar();
        //开始匹配
        sincereMatch(2000);
        //统计打开这个匹配dialog的次数
        StatRecorder.record("path_sincere", "sincere_behaviour", "show_sincere_match_dialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        //窗口相关重新设置
        Window dialogWindow = getDialog().getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Leaves a 40 dp margin on each side. For example, on a 360 dp wide screen the dialog
            // is 280 dp wide.
            lp.width = DimentionUtil.getFullWidth() - DimentionUtil.dp2px(40) * 2;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Loads the current account's meta info on an io thread and sets the own avatar on the main
     * thread. An error or a null result falls back to the default avatar.
     */
    private void bindAvatar() {
        mSubscriptionLoadHeadImg = Observable.defer(new Func0<Observable<UserMetaInfo>>() {
            @Override
            public Observable<UserMetaInfo> call() {
                // An empty id is used when no account id is stored, and the lookup for it decides
                // whether a default avatar is shown.
                String userId = PrefUtil.getKeyString("account_user_id", "");
                TLog.i(TAG, "bindAvatar : userId=[%s]", userId);
                return Observable.just(UserMetaInfoManager.getInst().getUserMetaInfoByUserId(userId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserMetaInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                        mAvatarMe.setDefaultAvatar();
                    }

                    @Override
                    public void onNext(UserMetaInfo userMetaInfo) {
                        TLog.i(TAG, "bindAvatar : subscribe onNext userMetaInfo=[%s]", userMetaInfo);
                        if (userMetaInfo == null) {
                            mAvatarMe.setDefaultAvatar();
                        } else {
                            mAvatarMe.setImage(userMetaInfo.userAvatarPath);
                        }
                    }
                });
    }

    /**
     * Makes one match request and sends the result to matchAgain or matchSuccess.
     * delaySubscription holds back the whole request, including the network call, for delayTime
     * ms.
     */
    private void sincereMatch(long delayTime) {
        mSubscriptionFetchMatch = Observable.defer(new Func0<Observable<SincereMatchResponse>>() {
            @Override
            public Observable<SincereMatchResponse> call() {
                return NetHandler.getInst().fetchSincereMatch();
            }
        })
                .subscribeOn(Schedulers.io())
                .filter(new Func1<SincereMatchResponse, Boolean>() {
                    @Override
                    public Boolean call(SincereMatchResponse matchResponse) {
                        TLog.i(TAG, "sincereMatch : filter matchResponse=[%s]", matchResponse);

                        // Responses with a null body, a resultCode other than RESULT_OK, or a null
                        // result are dropped. The chain then completes without onNext, polling
                        // stops, and only the timer can end the matching state.
                        return (null != matchResponse && matchResponse.resultCode == BaseResponse.RESULT_OK && matchResponse.result != null);
                    }
                })
                .map(new Func1<SincereMatchResponse, SincereMatchResponse>() {
                    @Override
                    public SincereMatchResponse call(SincereMatchResponse matchResponse) {
                        SincereMatchResult result = matchResponse.result;
                        TLog.i(TAG, "sincereMatch : map match result.success=[%d], result.otherInfo=[%s]", result.success, result.otherInfo);
                        if (result.success == 0) {//匹配失败
                            TLog.i(TAG, "sincereMatch : map need match go on !!!");
                        } else if (null != result.otherInfo) {//匹配成功
                            SincereMatchOtherInfo otherInfo = result.otherInfo;
                            // Stored even if the dialog later times out. It is only used when
                            // mStatus is ASK or NOT_ASK.
                            mMatchUserId = otherInfo.userId;//保存userId
                            TLog.i(TAG, "sincereMatch : map match otherInfo.userId=[%s]", mMatchUserId);
                            //保存对方头像等信息
                            ChatUtil.saveUserMetaInfo(otherInfo.userId, null, otherInfo.avatar, null, otherInfo.nickName);
                        }
                        return matchResponse;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(delayTime, TimeUnit.MILLISECONDS)
                .subscribe(new Subscriber<SincereMatchResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. No new poll is made, so the timer alone ends the
                        // matching state.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(SincereMatchResponse matchResponse) {
                        // A nonzero success counts as a match only with the other user's info; without
                        // it there is no one to show, and matching goes on.
                        if (matchResponse.result.success == 0 || matchResponse.result.otherInfo == null) {//匹配失败
                            matchAgain();
                        } else {//匹配成功
                            matchSuccess(matchResponse);
                        }
                    }
                });
    }

    /**
     * Makes another poll one interval later, but only while still MATCHING. After a timeout or a
     * match, the polling chain stops here.
     */
    private void matchAgain() {
        TLog.i(TAG, "matchAgain : mStatus=[%s]", mStatus);

        if (mStatus != Status.MATCHING) {
            return;
        }
        sincereMatch(AUTO_INVOKE_INTERVAL);
    }

    /**
     * The MATCHING check keeps a late response from overriding a timeout. The timer is cancelled
     * first because start() does nothing while mIsStart is set, so the countdown in matchSuccessUI
     * could not begin otherwise.
     */
    private void matchSuccess(SincereMatchResponse response) {
        TLog.i(TAG, "matchSuccess : mStatus=[%s], response=[%s]", mStatus, response);

        if (mStatus != Status.MATCHING) {
            return;
        }
        if (mAutoTimer.isStart()) {
            mAutoTimer.cancel();
        }
        // isAsked of 1 means ASK, and any other value means NOT_ASK. clickEvent and onFinish pass
        // this on as the boolean for enterSincereGame.
        if (response.result.isAsked == 1) {//已经提问过了
            mStatus = Status.ASK;
        } else {
            mStatus = Status.NOT_ASK;
        }
        matchSuccessUI(response);
        //记录匹配成功花费时间
        StatRecorder.record("path_sincere", "sincere_behaviour_stat_match_success", System.currentTimeMillis() - mStartTime);
        //统计匹配成功的次数
        StatRecorder.record("path_sincere", "sincere_behaviour", "sincere_match_success");
    }

    /**
     * Changes the dialog to the matched look, then reuses the timer as a four-tick countdown. The
     * first tick arrives at once and shows 3. The last tick shows 0 and leads to onFinish, which
     * opens the chat.
     */
    private void matchSuccessUI(SincereMatchResponse response) {
        TLog.i(TAG, "matchSuccessUI : mStatus=[%s], response=[%s]", mStatus, response);

        mMatchingText.setText(getString(R.string.sincere_match_success_you_ask));
        mMatchBtn.setBackgroundResource(R.drawable.button_bg_pink_400_pink_300_selector);
        mMatchBtn.setTextColor(getResources().getColor(com.daltedex.module_ots.R.color.white));
        mRollBall.stopRoll();

        mAvatarOther.setVisibility(View.VISIBLE);
        SincereMatchOtherInfo otherInfo = response.result.otherInfo;
        mAvatarOther.setImage(otherInfo.avatar);
        animatorTranslate();

        mAutoTimer.setInvokeCount(AUTO_INVOKE_COUNT);
        mAutoTimer.setInvokeInterval(AUTO_INVOKE_INTERVAL);
        mAutoTimer.setSeconds(AUTO_INVOKE_COUNT);
        mAutoTimer.start();
    }

    /**
     * Both translations run together for 400 ms at a linear rate. The overlay image appears only
     * when they end, so it covers the final positions.
     */
    private void animatorTranslate() {
        TLog.i(TAG, "animatorTranslate : mStatus=[%s]", mStatus);

        //动画
        ObjectAnimator animatorMe = ObjectAnimator.ofFloat(mRollBall, "translationX",
                0f, DimentionUtil.dp2px(-ANIMATOR_OFFSET_DP));
        ObjectAnimator animatorOther = ObjectAnimator.ofFloat(mAvatarOther, "translationX",
                0f, DimentionUtil.dp2px(ANIMATOR_OFFSET_DP));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATOR_DURATION);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(
                animatorMe,
                animatorOther
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mMatchSuccessForeground.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 600 ms of the previous one are ignored, so the dialog cannot be dismissed
        // twice or enter the game twice.
        if (ClickUtils.isFastClick(600)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.frag_sincere_match_button) {
            clickEvent();
        }
    }

    /**
     * Does the same as the countdown's onFinish, but earlier. While MATCHING or TIME_OUT the
     * dialog just closes, and after a match it enters the game first.
     */
    private void clickEvent() {
        switch (mStatus) {
            case MATCHING:
                //统计点击取消
                StatRecorder.record("path_sincere", "sincere_behaviour", "click_to_cancel_sincere_match");
                dismiss();
                break;
            case TIME_OUT:
                //统计超时后的点击
                StatRecorder.record("path_sincere", "sincere_behaviour", "click_to_timeout_sincere_match");
                dismiss();
                break;
            case ASK:
                //统计点击开始提问
                StatRecorder.record("path_sincere", "sincere_behaviour", "click_to_start_to_ask_question_sincere_match");
                enterSincereGame(mMatchUserId, true);
                dismiss();
                break;
            case NOT_ASK:
                //统计点击开始游戏
                StatRecorder.record("path_sincere", "sincere_behaviour", "click_to_start_to_play_game_sincere_match");
                enterSincereGame(mMatchUserId, false);
                dismiss();
                break;
        }
    }

    /**
     * Opens the chat panel for the partner on the main thread. An empty or null userId is filtered
     * out, so nothing opens, for example after a match without an id.
     */
    private void enterSincereGame(String userId, final boolean isSendMessage) {
        TLog.i(TAG, "enterSincereGame : userId=[%s], isSendMessage=[%b]", userId, isSendMessage);
        Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String userId) {
                        return !TextUtils.isEmpty(userId);
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String userId) {
                        return userId;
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
                    public void onNext(String userId) {
                        TLog.i(TAG, "enterSincereGame : subscribe onNext userId=[%s],isSendMessage=[%b]", userId, isSendMessage);
                        // The panel is opened with the fixed value 8 as its second argument.
                        ChatUtil.enterChatPanel(userId, 8);
                    }
                });
    }

    /**
     * Runs after mStatus has become TIME_OUT. It stops the ball and restarts the timer as a
     * four-step countdown, and the timer then dismisses the dialog.
     */
    private void timeoutCountDown() {
        TLog.i(TAG, "timeoutCountDown : mStatus=[%s]", mStatus);

        mMatchingText.setText(getResources().getString(R.string.sincere_match_time_out));
        mRollBall.stopRoll();
        // The timer was already cancelled in onCompleted before onFinish called this, so start()
        // is not skipped.
        mAutoTimer.setInvokeCount(AUTO_INVOKE_COUNT);
        mAutoTimer.setInvokeInterval(AUTO_INVOKE_INTERVAL);
        mAutoTimer.setSeconds(AUTO_INVOKE_COUNT);
        mAutoTimer.start();
    }

    //更新UI
    private void updateUI(Status status) {
        TLog.i(TAG, "updateUI : status=[%s]", status);

        switch (status) {
            case TIME_OUT:
                mMatchBtn.setText(getString(R.string.sincere_match_retry));
                break;
            case MATCHING:
                mMatchingText.setText(getString(R.string.sincere_matching, mAutoTimer.getSeconds()));
                break;
            case ASK:
                mMatchBtn.setText(getString(R.string.sincere_match_to_ask, mAutoTimer.getSeconds()));
                break;
            case NOT_ASK:
                mMatchBtn.setText(getString(R.string.sincere_match_to_play_game, mAutoTimer.getSeconds()));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as leaving the screen, closes the dialog. onDestroyView then stops the
        // timer and the requests.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each check covers teardown before the field was first set or after it was already
        // released.
        if (null != mAutoTimer) {
            mAutoTimer.cancel();
        }
        if (null != mSubscriptionFetchMatch && !mSubscriptionFetchMatch.isUnsubscribed()) {
            mSubscriptionFetchMatch.unsubscribe();
        }
        if (null != mSubscriptionLoadHeadImg && !mSubscriptionLoadHeadImg.isUnsubscribed()) {
            mSubscriptionLoadHeadImg.unsubscribe();
        }
    }

    /**
     * Emits mInvokeCount ticks mInvokeInterval ms apart, starting at once, and calls onTick on the
     * main thread. It then calls onFinish. The count, interval and seconds can be changed between
     * runs and are read at the next start().
     */
    private class AutoInvokeTimer {
        private int mInvokeInterval;//间隔时间
        private int mInvokeCount;//间隔次数
        /**
         * This is the number shown in the UI, not the tick index. onTick raises it during MATCHING
         * and lowers it in every other state.
         */
        private int mSeconds = 1;
        private boolean mIsStart = false;
        Subscription mAutoInvokeSubscription;

        private AutoInvokeTimer(int invokeCount, int invokeInterval) {
            mInvokeCount = invokeCount;
            mInvokeInterval = invokeInterval;
        }

        private void setSeconds(int seconds) {
            mSeconds = seconds;
        }

        private boolean isStart() {
            return mIsStart;
        }

        private void setInvokeCount(int invokeCount) {
            mInvokeCount = invokeCount;
        }

        private void setInvokeInterval(int invokeInterval) {
            mInvokeInterval = invokeInterval;
        }

        /**
         * Does nothing while a run is active. Callers that want a new phase cancel first, or rely
         * on onCompleted having cancelled.
         */
        private void start() {
            if (mIsStart) {
                return;
            }

            mIsStart = true;
            // take stops after mInvokeCount items. For example, a count of 4 with 1000 ms gives
            // ticks at 0, 1, 2 and 3 seconds, then completes.
            mAutoInvokeSubscription = Observable.interval(0, mInvokeInterval, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .take(mInvokeCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {
                            // cancel comes before onFinish because onFinish may call start() again
                            // through timeoutCountDown. A still-set mIsStart would make that call
                            // do nothing.
                            cancel();
                            onFinish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancel();
                        }

                        @Override
                        public void onNext(Long aLong) {
                            onTick();
                        }
                    });
        }

        /**
         * Clearing mIsStart lets the next start() run. The subscription is dropped so a later
         * cancel does not unsubscribe it again.
         */
        private void cancel() {
            mIsStart = false;
            if (null != mAutoInvokeSubscription && !mAutoInvokeSubscription.isUnsubscribed()) {
                mAutoInvokeSubscription.unsubscribe();
                mAutoInvokeSubscription = null;
            }
        }

        private String getSeconds() {
            return (mSeconds + "");
        }

        private void onTick() {
            if (mStatus == Status.MATCHING) {//匹配计时
                mSeconds += 1;
                updateUI(Status.MATCHING);
            } else {//除了匹配中的其他的状态都是减时
                mSeconds -= 1;
                switch (mStatus) {
                    case TIME_OUT:
                        updateUI(Status.TIME_OUT);
                        break;
                    case ASK:
                        updateUI(Status.ASK);
                        break;
                    case NOT_ASK:
                        updateUI(Status.NOT_ASK);
                        break;
                }
            }
        }

        /**
         * Moves from the counting phase to its end action. MATCHING becomes TIME_OUT and starts
         * the final countdown, TIME_OUT closes the dialog, and ASK or NOT_ASK opens the chat and
         * then closes.
         */
        private void onFinish() {
            TLog.i(TAG, "AutoInvokeTimer  onFinish : mStatus=[%s]", mStatus);
            if (mStatus == Status.MATCHING) {//匹配超时
                mStatus = Status.TIME_OUT;
                //统计匹配超时的次数
                StatRecorder.record("path_sincere", "sincere_behaviour", "sincere_match_timeout");
                timeoutCountDown();
            } else if (mStatus == Status.TIME_OUT) {//超时后自动dismiss
                dismiss();
            } else if (mStatus == Status.ASK) {//匹配成功，已经提问过
                enterSincereGame(mMatchUserId, true);
                dismiss();
            } else if (mStatus == Status.NOT_ASK) {//匹配成功，还没有提问过
                enterSincereGame(mMatchUserId, false);
                dismiss();
            }
        }
    }

    /**
     * The declaration order does not matter, since the values are only compared and switched on by
     * name.
     */
    private enum Status {
        TIME_OUT, ASK, NOT_ASK, MATCHING
    }

}
