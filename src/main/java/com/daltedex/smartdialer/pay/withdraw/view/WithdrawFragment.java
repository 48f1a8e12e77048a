/*
 * Builds the withdraw page in code from the WithdrawIndexResult in its arguments: a balance line,
 * then one button for each allowed amount. Tapping an amount opens WithdrawBindDialog with that
 * amount, what remains after the service charge and the current Alipay account, with this fragment
 * as its callback. A bind stores the new account in mResult, so later dialogs start with it; a
 * finished withdrawal posts a WithdrawContentChangeEvent of type 1 on the RxBus so the screen can
 * switch its content.
 */
package com.daltedex.smartdialer.pay.withdraw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.andes.rxbus.RxBus;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.pay.withdraw.delegate.WithdrawContentChangeEvent;
import com.daltedex.smartdialer.retrofit.model.withdraw.AccountModel;
import com.daltedex.smartdialer.retrofit.model.withdraw.WithdrawIndexResult;
import com.daltedex.smartdialer.voip.c2c.assetinfo.util.PropertyExchangeUtil;
import com.network.matrix_dataplan.R;

/**
 * The withdraw page: the balance and a button for each amount the server allows; an amount opens
 * the Alipay binding and withdrawal dialog.
 */
public class WithdrawFragment extends BaseFragment implements WithdrawBindDialog.WithdrawBindCallback {
    private WithdrawIndexResult mResult;

    public static WithdrawFragment newInstance(WithdrawIndexResult result) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putSerializable("result", result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The factory's result; onAccountBind and each button's dialog read and update this field.
        mResult = (WithdrawIndexResult) getArguments().getSerializable("result");
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView balance = new TextView(inflater.getContext());
        balance.setId(R.id.withdraw_balance);
        balance.setText(getString(R.string.withdraw_balance, PropertyExchangeUtil.getCashString(mResult.cash)));
        page.addView(balance);
        LinearLayout amounts = new LinearLayout(inflater.getContext());
        amounts.setId(R.id.withdraw_amounts);
        // final so that each click listener keeps its own amount; buttons follow the server's
        // order, and an empty array leaves the row without buttons.
        for (final int amount : mResult.amounts) {
            Button button = new Button(inflater.getContext());
            button.setText(getString(R.string.withdraw_amount, PropertyExchangeUtil.getCashString(amount)));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second amount is what reaches the account: for amount 1000 and
                    // serviceCharge 100 the dialog gets 1000, 900 and 100. The account is read at
                    // tap time, so a bind made earlier is included.
                    WithdrawBindDialog dialog = WithdrawBindDialog.newInstance(WithdrawBindDialog.TYPE_ALIPAY, mResult.alipayAccount,
                            amount, amount - mResult.serviceCharge, mResult.serviceCharge, mResult);
                    dialog.setBindCallback(WithdrawFragment.this);
                    dialog.show(getFragmentManager(), WithdrawBindDialog.class.getSimpleName());
                }
            });
            amounts.addView(button);
        }
        page.addView(amounts);
        return page;
    }

    @Override
    public void onAccountBind(int result, AccountModel accountModel) {
        mResult.alipayAccount = accountModel;
    }

    @Override
    public void onWithdrawDone(int result) {
        // Posted whatever result is; type 1 asks the withdraw screen to show the result of the
        // withdrawal.
        RxBus.getDefault().post(new WithdrawContentChangeEvent(1));
    }
}
