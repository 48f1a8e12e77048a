package com.daltedex.smartdialer.pay.withdraw;

import android.app.Activity;

import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.retrofit.model.withdraw.BindModel;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawRequestResultModel;

import java.util.concurrent.Callable;

import alipay.AlipayClient;
import rx.Observable;

/**
 * The withdrawal account: binds the Alipay account and asks the server for withdrawals.
 */
public class AccountLoginManager {

    /** Asks the server for the withdrawal, on the caller's thread. */
    public static WithdrawRequestResultModel requestWithdraw(WithdrawParam param) {
        // Blocks until the first response, so keep this off the main thread; a request error is
        // thrown here. The model is 1 when the server answers ok and 0 otherwise.
        DataResponse<Object> response = NetHandler.getInst().requestWithdraw(param).toBlocking().first();
        return new WithdrawRequestResultModel(response.isOk() ? 1 : 0);
    }

    /** Binds the user's Alipay account once Alipay authorizes it. */
    public static Observable<BindModel> authAccountAlipay(final Activity activity) {
        return Observable.fromCallable(new Callable<BindModel>() {
            @Override
            public BindModel call() {
                // Runs on the scheduler the subscriber picks and waits for Alipay's answer. A null
                // code means authorization did not finish.
                String code = AlipayClient.auth(activity);
                if (code == null) {
                    // Code 0 with a message and no account data stands for an unfinished
                    // authorization.
                    return new BindModel(0, "支付宝授权未完成", null, null);
                }
                // Blocks for the bind response and hands back its result.
                return NetHandler.getInst().bindAlipay(code).toBlocking().first().result;
            }
        });
    }
}
