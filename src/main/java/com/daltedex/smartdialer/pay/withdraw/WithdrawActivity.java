/*
 * Hosts the change-withdrawal screen. It fetches the withdraw index from the network and shows it
 * in a WithdrawFragment, or shows an error page with a retry action. The fetch sends the infoHash
 * that VerifyUserInfoActivity saved under the "user_id_verify" preference, or an empty string when
 * none is saved. A bus event of type 1 swaps the content for an AlipayResultFragment and hides the
 * history link. Every subscription goes into mSubscriptions and is cleared in onDestroy.
 */
package com.daltedex.smartdialer.pay.withdraw;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.pages.FragmentUtil;
import com.daltedex.smartdialer.pages.fragments.ErrorFragment;
import com.daltedex.smartdialer.pages.listeners.RetryListener;
import com.daltedex.smartdialer.pay.withdraw.delegate.WithdrawContentChangeEvent;
import com.daltedex.smartdialer.pay.withdraw.view.AlipayResultFragment;
import com.daltedex.smartdialer.pay.withdraw.view.WithdrawFragment;
import com.daltedex.smartdialer.pay.withdraw.view.WithdrawHistoryActivity;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawIndexResult;
import com.daltedex.andes.rxbus.RxBus;
import com.daltedex.smartdialer.voip.c2c.assetinfo.verify.VerifyInfo;
import com.google.gson.Gson;
import com.network.matrix_dataplan.R;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 零钱提现页面入口
 */
public class WithdrawActivity extends TPBaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = "WithdrawActivity";
    /**
     * Holds the bus listener and every fetch, retries included, so onDestroy can unsubscribe all
     * of them together.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for contexts that are neither an Activity nor a
     * Service, such as the application context.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.frag_base);
        initHeadbar();
        // Subscribed before fetchData, so an event is handled even while the index is still
        // loading. Event types other than 1 are ignored.
        Subscription subscription = RxBus.getDefault().toObservable(WithdrawContentChangeEvent.class).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<WithdrawContentChangeEvent>() {
            @Override
            public void call(WithdrawContentChangeEvent event) {
                switch (event.type) {
                    case 1:
                        changeToAlipayResultFragment();
                        break;
                }
            }
        });
        mSubscriptions.add(subscription);
        fetchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.clear();
    }

    private void initHeadbar() {
        final View funcbar = findViewById(R.id.func_bar);
        funcbar.setVisibility(View.VISIBLE);
        // The back and right views use ids from other modules' R classes. onClick matches the same
        // ids, so the two places must change together.
        funcbar.findViewById(com.daltedex.module_ots.R.id.back).setOnClickListener(this);
        TextView tv = (TextView) funcbar.findViewById(com.daltedex.ads.naga.R.id.right);
        tv.setText("提现记录");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);
        TextView titleView = (TextView) funcbar.findViewById(com.compat.R.id.title);
        titleView.setText("零钱提现");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.daltedex.module_ots.R.id.back) {
            finish();
        } else if (id == com.daltedex.ads.naga.R.id.right) {
            WithdrawHistoryActivity.start(this);
            StatRecorder.record("path_withdraw", "history_click", "1");
        }
    }

    private void fetchData() {
        // defer moves the preference read and JSON parse to subscribe time. With subscribeOn(io)
        // they run off the main thread, and each retry reads the latest saved value.
        Observable<String> observable = Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // The hash falls back to "" when nothing is stored or the JSON parses to null; it
                // can also be the stored infoHash itself. Malformed JSON makes Gson throw, and
                // defer routes that to onError, which shows the error page.
                String verifyStr = PrefUtil.getKeyString("user_id_verify",null);
                String verify = "";
                if (TextUtils.isEmpty(verifyStr)) {
                    TLog.i(TAG, "fetchData : pref has not verify info, verifyStr=[%s]", verifyStr);
                } else {
                    VerifyInfo verifyInfo = new Gson().fromJson(verifyStr, VerifyInfo.class);
                    TLog.i(TAG, "fetchData : verifyInfo=[%s]", verifyInfo);
                    if (verifyInfo == null) {
                        TLog.i(TAG, "fetchData : verifyInfo is null !!!");
                    } else {
                        verify = verifyInfo.infoHash;
                    }
                }

                return Observable.just(verify);
            }
        });
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<DataResponse<WithdrawIndexResult>>>() {
                    @Override
                    public Observable<DataResponse<WithdrawIndexResult>> call(String hash) {
                        return NetHandler.getInst().fetchWithdrawIndex(2, hash);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataResponse<WithdrawIndexResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                        changeToErrorPage();
                    }

                    @Override
                    public void onNext(DataResponse<WithdrawIndexResult> response) {
                        // Only a non-null response with RESULT_OK shows the withdraw page;
                        // anything else shows the same retry page as onError.
                        if (response != null && response.resultCode == BaseResponse.RESULT_OK) {
                            FragmentUtil.replaceFragment(getSupportFragmentManager(),R.id.fragment_container, WithdrawFragment.
                                    newInstance(response.result));
                        } else {
                            changeToErrorPage();
                        }
                    }
                });
        this.mSubscriptions.add(subscription);
    }

    private void changeToErrorPage() {
        // Each retry calls fetchData again, adding a new subscription to mSubscriptions.
        ErrorFragment fragment = ErrorFragment.newInstance(this.getClass().getSimpleName(), new RetryListener() {
            @Override
            public void retry() {
                fetchData();
            }
        });
        FragmentUtil.replaceFragmentWithNoAnimation(getSupportFragmentManager(),R.id.fragment_container, fragment);
    }

    private void changeToAlipayResultFragment() {
        AlipayResultFragment fragment = new AlipayResultFragment();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, fragment);
        // The history link is hidden once the result page replaces the content.
        findViewById(R.id.func_bar).findViewById(com.daltedex.ads.naga.R.id.right).setVisibility(View.GONE);
    }
}
