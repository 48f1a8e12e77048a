/*
 * Screen with one ListView of the user's withdrawals: it asks the server on the network thread
 * and, back on the main thread, shows each returned string as a row. A failed request, an answer
 * that is not ok, or one without a result leaves the list empty, with no message.
 */
package com.daltedex.smartdialer.pay.withdraw.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.network.matrix_dataplan.R;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The user's withdrawals, from the server.
 */
public class WithdrawHistoryActivity extends TPBaseAppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = new ListView(this);
        list.setId(R.id.withdraw_history_list);
        setContentView(list);
        // The request starts on subscribe, here in onCreate, so each creation of the activity
        // fetches the list again.
        NetHandler.getInst().fetchWithdrawHistory()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataResponse<List<String>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DataResponse<List<String>> response) {
                        if (response.isOk() && response.result != null) {
                            // simple_list_item_1 shows each string as one line, so two entries
                            // give two rows in the server's order.
                            list.setAdapter(new ArrayAdapter<>(WithdrawHistoryActivity.this, android.R.layout.simple_list_item_1, response.result));
                        }
                    }
                });
    }
}
