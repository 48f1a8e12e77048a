/*
 * Drives the profit tab: a header with nickname, cash and coin balances and a message bell, plus a
 * task list built from the home response, covered by a loading or error page until that response
 * arrives. ProfitTabPresenter fetches data and answers through the IProfitView callbacks, which
 * refresh the header and rebuild the list. When either flag in isTabHide is set, views are bound
 * and data fetched directly; otherwise binding waits for the host activity's tab signals, and
 * doInit publishes its completion so the resume and tab-switch streams act only on bound views.
 * Long-lived subscriptions share one composite that onDestroy clears.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.personalprofile.ProfileUtil;
import com.daltedex.andes.tools.uitools.ProfilePhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.pages.fragments.LoadingFragment;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoDetailActivity;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoWalletManager;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.share.IShareCallback;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.daltedex.smartdialer.v6.signInPackage.AutoSignInDialogFragment;
import com.daltedex.smartdialer.v6.signInPackage.adapter.TasksUIAdapter;
import com.daltedex.smartdialer.v6.signInPackage.holder.InviteViewHolder;
import com.daltedex.smartdialer.v6.signInPackage.interfaces.IProfitView;
import com.daltedex.smartdialer.v6.signInPackage.model.AutoSignInResponse;
import com.daltedex.smartdialer.v6.signInPackage.model.ProfitHomeResponse;
import com.daltedex.smartdialer.v6.signInPackage.model.resultbean.InviteTypeBean;
import com.daltedex.smartdialer.v6.signInPackage.presenter.ProfitTabPresenter;
import com.daltedex.smartdialer.v6.signInPackage.util.JumpCenterUtil;
import com.daltedex.smartdialer.v6.utils.InviteShareUtils;
import com.daltedex.smartdialer.voip.c2c.assetinfo.util.PropertyExchangeUtil;
import com.daltedex.smartdialer.voip.c2c.assetinfo.view.AssetCenter;
import com.network.matrix_dataplan.R;
import com.network.matrix_dataplan.log.LogDialogClickListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TPDProfitFragment extends TPDTabFragment implements View.OnClickListener, IShareCallback, IProfitView {
    public static final String TAG = "TPDProfitFragment";
    private RecyclerView mRecyclerView;
    private TasksUIAdapter mTasksUIAdapter;
    private ProfilePhotoView mSelfAvatarPhotoView;
    private TextView mLoginTextView;
    private TextView mLoginSubTitle;
    private View mChangeItemView;
    private View mCoinItemView;
    private View mAssetItemView;
    private TextView mChangeItemViewNum;
    private TextView mCoinItemViewNum;
    private ImageView mBellCountDot;
    private ImageView mBellIcon;
    private IAccountListener mLoginListener;
    private FrameLayout mHintFragmentLayout;
    private LoadingFragment mLoadingFragment;
    private FragmentManager mFragmentManager;
    /**
     * Today's date as a yyyy-MM-dd string, set by showAutoSignInDialogFragment and written to
     * preferences once the dialog has been shown.
     */
    private String mToday = "";
    /**
     * Date last stored under show_auto_sign_date; when it equals mToday the auto sign-in check
     * stops for the rest of the day.
     */
    private String mLastDate = "";
    /**
     * Holds the bell, signal and auto sign-in subscriptions; clear() in onDestroy unsubscribes
     * them all while leaving the composite itself usable.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Last signInSwitch taken from the home response, reused by the tab-switch stream so the
     * dialog check also runs on each switch back to this tab.
     */
    private boolean mSignInSwitch = false;

    /**
     * Built in doInit and handed to every new TasksUIAdapter in updateHomeUI.
     */
    private InviteViewHolder.InviteClickListener mInviteClickListener;

    private ProfitTabPresenter mProfitPresenter;
    /**
     * Set in onAttach and cleared in onDetach; the signal-driven lifecycle reads its signal
     * center, so the host must be a TPDTabActivity.
     */
    public TPDTabActivity tpdTabActivity;

    public TPDProfitFragment() {
    }

    /**
     * Binds header views and listeners, shows the loading page and then marks initialisation done.
     * On the signal path it runs once, since setupSignals skips it after the init signal holds
     * true; in hide mode onVisibleCreateView calls it directly. Emitting
     * profitFragmentInitFinishedSignal last matters: the combineLatest streams in setupSignals
     * call doResume and the fetches as soon as it turns true, and those touch the views bound
     * above.
     */
    public void doInit() {
        TLog.i(TAG, "doInit");

        mSelfAvatarPhotoView = mRootView.findViewById(R.id.self_profile_civ);
        mLoginTextView = mRootView.findViewById(R.id.self_profile_login);
        mLoginSubTitle = mRootView.findViewById(R.id.self_profile_sub_title);
        mChangeItemView = mRootView.findViewById(R.id.change_item);
        mCoinItemView = mRootView.findViewById(R.id.coin_item);
        mAssetItemView = mRootView.findViewById(R.id.asset_item);
        mRecyclerView = mRootView.findViewById(R.id.tasks_ui_recyclerview);
        mChangeItemViewNum = mRootView.findViewById(R.id.change_item_num);
        mCoinItemViewNum = mRootView.findViewById(R.id.coin_item_num);

        mBellCountDot = mRootView.findViewById(R.id.bell_num_hint_tv);
        mBellIcon  = mRootView.findViewById(R.id.icon_bell);
        mHintFragmentLayout = mRootView.findViewById(R.id.hint_fragment_layout);

        View tvHideFunction = mRootView.findViewById(R.id.hide_function);
        if (null != tvHideFunction) {
            tvHideFunction.setOnClickListener(new LogDialogClickListener(getFragmentManager()));
        }

        // Badge off and the default profit icon; elsewhere in this class the avatar is only ever
        // reset to this same icon, when the user is logged out.
        mSelfAvatarPhotoView.setBadgeEnable(false);
        mSelfAvatarPhotoView.setOnClickListener(this);
        mSelfAvatarPhotoView.setImage(getResources().getDrawable(R.drawable.profit_icon));

        mLoginTextView.setOnClickListener(this);
        mLoginSubTitle.setOnClickListener(this);
        mChangeItemView.setOnClickListener(this);
        mCoinItemView.setOnClickListener(this);
        mAssetItemView.setOnClickListener(this);
        mBellIcon.setOnClickListener(this);

        // For a logged-in user the cached nickname is shown at once, looked up by the user id
        // stored in preferences, before any home response can replace it.
        if (AccountUtil.isLogged()) {
            String userId = PrefUtil.getKeyString("account_user_id", "");
            updateUserInfoUI(UserMetaInfoManager.getInst().getUserMetaInfoByUserId(userId).userNickname);
            mLoginSubTitle.setVisibility(View.GONE);
        }

        // Invite taps are always recorded; sharing needs a logged-in account, otherwise the login
        // flow starts tagged with this fragment's TAG. Share outcomes come back through the
        // IShareCallback methods below.
        mInviteClickListener = new InviteViewHolder.InviteClickListener() {
            @Override
            public void onInviteClick(View convertView, InviteTypeBean inviteTypeBean) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("key_wallet_section", "invite_section");
                paramsMap.put("key_wallet_event", inviteTypeBean.getName());
                paramsMap.put("key_wallet_url", inviteTypeBean.getShareContent().targetUrl);
                StatRecorder.record("path_wallet", paramsMap);

                if (AccountUtil.isLogged()) {
                    InviteShareUtils.doShareInvite(getActivity(), inviteTypeBean, TPDProfitFragment.this);
                } else {
                    AccountUtil.login(getContext(), TPDProfitFragment.TAG);
                }
            }
        };

        // The loading page covers the list until onQueryProfitHomeResult hides its container or
        // the error page replaces it.
        mLoadingFragment = LoadingFragment.newInstance(TPDProfitFragment.class.getSimpleName());
        showHintFragment(mLoadingFragment);

        tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal.onNext(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and account listener are created here, before any view is bound, which is
        // why the listener callbacks null-check the views they touch.
        mProfitPresenter = new ProfitTabPresenter(this);
        // Hint fragments go into the activity's support fragment manager rather than this
        // fragment's child manager, replacing whatever sits in the hint_fragment_layout container.
        mFragmentManager = getActivity().getSupportFragmentManager();
        initAccountListener();
    }

    /**
     * Releases presenter requests, the account listener, the bell and sign-in subscriptions and
     * the signal subscriptions made in setupSignals.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProfitPresenter != null) {
            mProfitPresenter.releaseSubscription();
        }
        if (mLoginListener != null) {
            AccountUtil.unregisterListener(mLoginListener);
        }
        mCompositeSubscription.clear();
    }

    @Override
    public void onDestroyView() {
        TLog.i(TAG, "onDestroyView");
        if (mSelfAvatarPhotoView != null) {
            mSelfAvatarPhotoView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Refetches balances and home data only when isCurrentPage holds, then resets the avatar to
     * the default icon if logged out. The reset is queued on the view, so it runs on the main
     * thread after work already queued there.
     */
    void doResume() {
        if (isCurrentPage()) {
            mProfitPresenter.fetchPropertyData();
            mProfitPresenter.fetchProfitHomeData();

            if (mSelfAvatarPhotoView != null) {
                mSelfAvatarPhotoView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!AccountUtil.isLogged()) {
                            mSelfAvatarPhotoView.setImage(getResources().getDrawable(R.drawable.profit_icon));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i(TAG, "onResume");

        // In hide mode no signal chain exists, so resume work runs directly; otherwise the resume
        // signal is combined with the init signal in setupSignals, and doResume runs only once
        // both are true.
        if (isTabHide()) {
            doResume();
        } else {
            tpdTabActivity.getSignalCenter().profitFragmentResumeSignal.onNext(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Balances are fetched only for logged-in users, while the home data fetch in
     * onVisibleCreateView is made regardless of login.
     */
    public void startFetchPropertyData() {
        if (AccountUtil.isLogged()) {
            mProfitPresenter.fetchPropertyData();
        }
    }

    @Override
    protected void onVisibleCreateView() {
        TLog.i(TAG, "onVisibleCreateView in");

        mRootView.setOrientation(LinearLayout.VERTICAL);
        View v = SkinManager.getInst().inflate(getContext(), R.layout.profit_tab_fragment);
        mRootView.addView(v, LayoutParaUtil.fullPara());

        // With a hide flag set the tab is bound and loaded immediately; otherwise setupSignals
        // defers doInit until this tab is started or switched to.
        if (isTabHide()) {
            doInit();
            startFetchPropertyData();
            mProfitPresenter.fetchProfitHomeData();
        } else {
            setupSignals();
        }

        TLog.i(TAG, "onVisibleCreateView end");

        // The bell badge only shows or hides. Any non-zero unread count gives the same dot. The
        // subscription is cleared in onDestroy through mCompositeSubscription. The bell is bound
        // here, as the count comes at once, before doInit binds the other views.
        mBellCountDot = mRootView.findViewById(R.id.bell_num_hint_tv);
        Subscription subscription = FuWuHaoWalletManager.getInstance().listenWalletUnreadMsgCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        TLog.e(TAG, "load wallet count :" + integer);
                        if (integer != 0) {
                            mBellCountDot.setVisibility(View.VISIBLE);
                        } else {
                            mBellCountDot.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "load wallet count error:" + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });
        mCompositeSubscription.add(subscription);

        // Posting defers the timestamps until the main thread handles this message, after the
        // inflate and add above.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                PerformanceMonitor.recordTimestamp("activityProfitShown", System.currentTimeMillis());
                PerformanceMonitor.recordTimestamp("profitShown", System.currentTimeMillis());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TPDTabActivity; the cast fails for any other activity.
        tpdTabActivity = (TPDTabActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tpdTabActivity = null;
    }

    void setupSignals() {

        // Each subscription is held in mCompositeSubscription, so none outlives the fragment.
        mCompositeSubscription.add(Observable.merge(
                tpdTabActivity.getSignalCenter().startingTabSignal.filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer tabFragmentId) {
                        return tabFragmentId == TPDTabActivity.FRAGMENT_PERSONAL;
                    }
                }),
                tpdTabActivity.getSignalCenter().tabSwitchSignal.filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer tabFragmentId) {
                        return tabFragmentId == TPDTabActivity.FRAGMENT_PERSONAL;
                    }
                })
        ).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (!tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal.getValue()) {
                    CustomLogUtil.keyEventLog(TPDProfitFragment.this, "doInit");
                    TLog.i("PerformanceMonitor", "  TPDProfitFragment.doInit.begin");
                    doInit();
                    TLog.i("PerformanceMonitor", "  TPDProfitFragment.doInit.end");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TLog.e(TAG, "load profit error:" + throwable.getMessage());
                TLog.printStackTrace(throwable);
            }
        }));

        // combineLatest emits only after both signals have emitted at least once, then on every
        // later emission of either; doResume runs when both latest values are true. So a resume
        // that arrives before init completes is held until doInit emits, and each later true
        // resume emission calls doResume again.
        mCompositeSubscription.add(Observable.combineLatest(
                tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal,
                tpdTabActivity.getSignalCenter().profitFragmentResumeSignal,
                new Func2() {
                    @Override
                    public Object call(Object o, Object o2) {
                        return (Boolean) o && (Boolean) o2;
                    }
                }
        ).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if ((Boolean) o) {
                    TLog.i(TAG, "call doResume");
                    CustomLogUtil.keyEventLog(TPDProfitFragment.this, "doResume");

                    doResume();
                }
            }
        }));

        // Trace of a first visit: tabSwitchSignal emits FRAGMENT_PERSONAL, the merged stream above
        // runs doInit, doInit emits true, and this stream sees (true, FRAGMENT_PERSONAL), so it
        // fetches data and checks the sign-in dialog. A later switch to another tab gives false
        // and does nothing.
        mCompositeSubscription.add(Observable.combineLatest(
                tpdTabActivity.getSignalCenter().profitFragmentInitFinishedSignal,
                tpdTabActivity.getSignalCenter().tabSwitchSignal,
                new Func2() {
                    @Override
                    public Object call(Object o, Object o2) {
                        return (Boolean) o && (Integer) o2 == TPDTabActivity.FRAGMENT_PERSONAL;
                    }
                }
        ).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if ((Boolean) o) {
                    TLog.i(TAG, "another singal");
                    mProfitPresenter.fetchPropertyData();
                    mProfitPresenter.fetchProfitHomeData();
                    // Uses the switch from the previous home response; the dialog is further gated
                    // by date and login inside showAutoSignInDialogFragment.
                    showAutoSignInDialogFragment(mSignInSwitch);

                    if (mSelfAvatarPhotoView != null) {
                        mSelfAvatarPhotoView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!AccountUtil.isLogged()) {
                                    mSelfAvatarPhotoView.setImage(getResources().getDrawable(R.drawable.profit_icon));
                                }
                            }
                        });
                    }
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Avatar, nickname and subtitle share one action.
        switch (v.getId()) {
            case R.id.self_profile_civ:
            case R.id.self_profile_login:
            case R.id.self_profile_sub_title:
                gotoProfileOrLogin();
                break;
            case R.id.icon_bell:
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("key_wallet_event", "message_center_click");
                StatRecorder.record("path_wallet", paramsMap);

                // Logged-in users get the wallet service detail page as a message center; others
                // are sent to login instead.
                if (AccountUtil.isLogged()) {
                    Intent intent = new Intent(getContext(), FuWuHaoDetailActivity.class);
                    intent.putExtra("fuwuhao_intent_from", "From_MessageActivity");
                    intent.putExtra("service_id", "qianbao");
                    intent.putExtra("status", 1);
                    intent.putExtra("name", "消息中心");
                    startActivity(intent);
                } else {
                    AccountUtil.login(getContext(), TPDProfitFragment.TAG);
                }
                break;
            // change_item and asset_item both open the cash page of AssetCenter, differing only in
            // the recorded stat label.
            case R.id.change_item:
                AssetCenter.start(getActivity(), "cash");
                StatRecorder.record("path_property", "tab_page_click", "cash");
                break;
            case R.id.coin_item:
                AssetCenter.start(getActivity(), "coin");
                StatRecorder.record("path_property", "tab_page_click", "coin");
                break;
            case R.id.asset_item:
                AssetCenter.start(getActivity(), "cash");
                StatRecorder.record("path_property", "tab_page_click", "property");
                break;
            default:
                break;
        }
    }

    /**
     * Records the tap, then opens the host user's profile when logged in, or starts login tagged
     * with this class's simple name.
     */
    public void gotoProfileOrLogin() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("key_wallet_event", "head_pic_onclick");
        StatRecorder.record("path_wallet", paramsMap);

        if (AccountUtil.isLogged()) {
            ProfileUtil.startPersonProfile(ContactManager.getInst().getHostUserId());
        } else {
            AccountUtil.login(getActivity(), getClass().getSimpleName());
        }
    }

    private void initAccountListener() {
        mLoginListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String loginFrom) {
                TLog.i(TAG, "loginFrom: %s", loginFrom);
                if (TextUtils.equals(loginFrom, getClass().getSimpleName())) {
                }

                // A login started by JumpCenterUtil resumes its pending jump with the type and
                // path it stored in static fields.
                if (TextUtils.equals(loginFrom, "JumpCenterUtil")) {
                    TLog.i("JumpCenterUtil", "Home fragment goToPage , type %s, path %s", JumpCenterUtil.sType, JumpCenterUtil.sPath);
                    JumpCenterUtil.goToPage(getActivity(), true, JumpCenterUtil.sType, JumpCenterUtil.sPath);
                }
                // Reads the nickname from cached user meta info for the stored user id; the
                // subtitle may still be unbound if doInit has not yet run.
                String userId = PrefUtil.getKeyString("account_user_id", "");
                updateUserInfoUI(UserMetaInfoManager.getInst().getUserMetaInfoByUserId(userId).userNickname);

                if (mLoginSubTitle != null) {
                    mLoginSubTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoginExitByUser(String loginFrom, int exitLoginDialog) {
                TLog.i(TAG, "loginFrom: %s, resultCode: %s", loginFrom, exitLoginDialog);
            }

            @Override
            public void onLogoutSuccess(boolean kick) {
                super.onLogoutSuccess(kick);
                // Logout zeroes the shown balances and restores the login prompt; views are
                // null-checked because this listener lives from onCreate, possibly before doInit.
                if (mChangeItemViewNum != null) {
                    mChangeItemViewNum.setText(PropertyExchangeUtil.getCashString(0));
                }

                if (mCoinItemViewNum != null) {
                    mCoinItemViewNum.setText(String.valueOf(0));
                }

                // Removing the stored date lets the auto sign-in dialog appear again the same day
                // after a new login.
                PrefUtil.deleteKey("show_auto_sign_date");
                updateUserInfoUI("点击登录");

                if (mLoginSubTitle != null) {
                    mLoginSubTitle.setVisibility(View.VISIBLE);
                }
            }

        };

        // Registered for the fragment's lifetime and unregistered in onDestroy.
        AccountUtil.registerListener(mLoginListener);
    }

    /**
     * Reads the balances cached in preferences, defaulting to 0, rather than values passed from
     * the presenter; cash is formatted by PropertyExchangeUtil while coins show as a plain
     * integer, and the traffic value is only logged. The views are used without null checks, so
     * doInit must have bound them.
     */
    public void refreshPropertyUI() {
        int cashNum = PrefUtil.getKeyInt("cash_account_balance", 0);
        int coinNum = PrefUtil.getKeyInt("coin_account_balance", 0);
        String totalHour = PrefUtil.getKeyString("voip_traffic_in_float", "0");
        TLog.i(TAG, "changeNum,coinNum,duration %d,%d,%s", cashNum, coinNum, totalHour);
        mChangeItemViewNum.setText(PropertyExchangeUtil.getCashString(cashNum));
        mCoinItemViewNum.setText(String.valueOf(coinNum));
    }

    /**
     * Shows the hint container over the hidden list and places the given fragment in it.
     * commitAllowingStateLoss lets this run after state is saved, and any exception from the
     * transaction is only printed.
     */
    private void showHintFragment(Fragment fragment) {
        if (mHintFragmentLayout != null) {
            mHintFragmentLayout.setVisibility(View.VISIBLE);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }

        try {
            mFragmentManager.beginTransaction().replace(R.id.hint_fragment_layout, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the container and leaves the fragment in place; updateHomeUI makes the list
     * visible again.
     */
    private void removeHintFragment() {
        if (mHintFragmentLayout != null) {
            mHintFragmentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryPropertyResult() {
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                refreshPropertyUI();
            }
        }, 100);
    }

    @Override
    public void onQueryProfitHomeResult(ProfitHomeResponse response) {
        // Hides the loading or error page before the list is rebuilt.
        removeHintFragment();
        updateHomeUI(response);
    }

    @Override
    public void onQueryProfitHomeErrorResult() {
        // On failure the error page replaces the loading page; retry repeats both fetches, whose
        // results land again in these callbacks.
        ErrorPageFragment errorPageFragment = ErrorPageFragment.newInstance(new ErrorPageFragment.ErrorPageListener() {
            @Override
            public void onRetryClick() {
                mProfitPresenter.fetchPropertyData();
                mProfitPresenter.fetchProfitHomeData();
            }

            @Override
            public boolean onSettingClick() {
                return false;
            }
        });

        showHintFragment(errorPageFragment);
    }

    @Override
    public void onQueryProfitAutoSignInResult(AutoSignInResponse response) {
    }

    @Override
    public void onInviteRewardGot(String shareType) {
        // After the toast, a ten-second timer delivered on the main thread clears the reward marks
        // in the share section for this share type; timer errors are ignored.
        ToastUtil.showMessageInCenter(getContext(), "分享奖励已到账");

        Observable.timer(10, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long k) {
                        TLog.w(TAG, "refresh reward icons.");
                        mTasksUIAdapter.clearRewardInfoInShareSection(shareType);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    public void updateHomeUI(ProfitHomeResponse response) {
        // When reached from onQueryProfitHomeResult with no result, the hint container is already
        // hidden and the list stays hidden, as only the branch below shows it.
        if (response == null || response.result == null) {
            return;
        }

        // Stored before use so later tab switches can repeat the dialog check.
        mSignInSwitch = response.result.signInSwitch;
        showAutoSignInDialogFragment(mSignInSwitch);

        // An empty nickname leaves whatever the header already shows.
        if (!TextUtils.isEmpty(response.result.userInfo.nickName)) {
            updateUserInfoUI(response.result.userInfo.nickName);
            mLoginSubTitle.setVisibility(View.GONE);
        }

        if (mRecyclerView != null) {
            TLog.i(TAG, "updateUI start...");
            mRecyclerView.setVisibility(View.VISIBLE);
            // Each response builds a fresh layout manager and adapter instead of updating the old
            // ones, so adapter state such as cleared reward marks does not carry over.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mTasksUIAdapter = new TasksUIAdapter(getActivity());
            mTasksUIAdapter.setInviteClickListener(mInviteClickListener);
            mRecyclerView.setAdapter(mTasksUIAdapter);
            mTasksUIAdapter.update(response);
        }
    }

    public void updateUserInfoUI(String nickName) {
        if (mLoginTextView != null) {
            mLoginTextView.setText(nickName);
        }

    }

    /**
     * Shows the auto sign-in dialog at most once per stored date, and only when the switch is on
     * and the user is logged in.
     */
    public void showAutoSignInDialogFragment(boolean signInSwitch) {
        if (!signInSwitch) {
            return;
        }

        mToday = getPresentTime();
        mLastDate = PrefUtil.getKeyString("show_auto_sign_date", "");
        TLog.i(TAG, "showAutoSignInDialogFragment today:%s, mLastDate:%s", mToday, mLastDate);
        // Both sides are yyyy-MM-dd strings in the device's default time zone, so the gate opens
        // again at local midnight.
        if (mLastDate.equals(mToday)) {
            TLog.i(TAG, "AutoSignInDialog already showed");
            return;
        }

        if (AccountUtil.isLogged()) {
            Subscription subscription = NetHandler.getInst()
                    .fetchAutoSignInData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AutoSignInResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(AutoSignInResponse response) {
                            TLog.i(TAG, "showAutoSignInDialogFragment onNext: " + response);

                            if (response != null) {
                                // No dialog unless the request succeeded with a result whose
                                // rewardResult is true; network errors reach the empty onError, so
                                // the stored date stays untouched and the next check retries.
                                if (response.resultCode != BaseResponse.RESULT_OK || response.result == null || !response.result.rewardResult) {
                                    return;
                                }

                                AutoSignInDialogFragment dialogFragment =
                                        AutoSignInDialogFragment.newInstance(response.result);
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                if (fragmentManager == null) {
                                    return;
                                }

                                // Added as a tagged fragment with commitAllowingStateLoss, so the
                                // commit still goes through after the activity has saved its
                                // state.
                                fragmentManager.beginTransaction()
                                        .add(dialogFragment, AutoSignInDialogFragment.class.getSimpleName())
                                        .commitAllowingStateLoss();

                                // Balances are refetched after the reward dialog is shown.
                                mProfitPresenter.fetchPropertyData();

                                // The date is saved only after a successful show, which is what
                                // makes the gate per day rather than per attempt.
                                PrefUtil.setKey("show_auto_sign_date", mToday);
                                Map<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put("key_wallet_event", "show_AutoSignIn_dialog");
                                StatRecorder.record("path_wallet", paramsMap);
                            }
                        }
                    });

            // Kept in the composite so the request is unsubscribed in onDestroy.
            mCompositeSubscription.add(subscription);
        }
    }


    /**
     * Builds a new formatter on each call and returns the local calendar date in yyyy-MM-dd form.
     */
    private String getPresentTime() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ分享的回调需要在Fragment中进行处理
        if ((requestCode == 10103 ||
                requestCode == 10104) && resultCode == Activity.RESULT_OK) {
            // Only the two listed request codes with RESULT_OK reach the SDK, which parses the
            // data and reports through this listener; each outcome is forwarded to the matching
            // IShareCallback method with share_qq as the package name and an empty source.
            Tencent.handleResultData(data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    onShareSucceed("share_qq", "");
                }

                @Override
                public void onError(UiError uiError) {
                    onShareFail("share_qq", "");
                }

                @Override
                public void onCancel() {
                    onShareCancel("share_qq", "");
                }
            });
        }
    }

    @Override
    public void onShareSucceed(String packageName, String source) {
        TLog.i(TAG, "share successfully: packageId is: %s,source is: %s", packageName, source);

        // Only success reaches the presenter, which is given the shared package name; failure and
        // cancel are just logged.
        if (mProfitPresenter != null) {
            mProfitPresenter.sharedInviteCallback(packageName);
        }
    }

    @Override
    public void onShareFail(String packageName, String source) {
        TLog.i(TAG, "share failed..: packageId is: %s,source is: %s", packageName, source);
    }

    @Override
    public void onShareCancel(String packageName, String source) {
        TLog.i(TAG, "share canceled: packageId is: %s,source is: %s", packageName, source);
    }

    /**
     * True when either preference flag is stored as true; both default to false, so the
     * signal-driven path applies unless a flag is set.
     */
    private boolean isTabHide() {
        return PrefUtil.getKeyBoolean("SHOULD_HIDE_SHOW", false) ||
                PrefUtil.getKeyBoolean("SHOULD_HIDE_NEWS_SHOW", false);
    }
}
