/*
 * Checks the withdraw screens against AppServer, with the token's wallet set to 1234, which the
 * screen shows as 12.34, so amounts are in hundredths. Tests open WithdrawActivity, pick an amount
 * button by index and confirm in the bind dialog. The server's cash shows whether a withdrawal
 * went through. An account flagged for a real-name check sends the user to VerifyUserInfoActivity
 * first, and the withdrawal runs only once the check is passed.
 */
package com.daltedex.smartdialer.pay;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.pay.withdraw.VerifyUserInfoActivity;
import com.daltedex.smartdialer.pay.withdraw.WithdrawActivity;
import com.daltedex.smartdialer.pay.withdraw.view.WithdrawBindDialog;
import com.daltedex.smartdialer.pay.withdraw.view.WithdrawHistoryActivity;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends AppTest {
    private AppServer server;
    private String token;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        token = WebSearchLocalAssistant.getAuthToken();
        // 1234 shows as "12.34" on the balance line.
        server.setWallet(token, 1234, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private WithdrawActivity open() throws Exception {
        final WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The balance view appears only after the server's reply has been loaded.
        await(() -> activity.findViewById(R.id.withdraw_balance) != null);
        return activity;
    }

    /** Chooses the amount-th amount and confirms in the dialog. */
    private static void withdraw(WithdrawActivity activity, int amount) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.withdraw_amounts)).getChildAt(amount).performClick();
        // The confirm dialog is added asynchronously, so settle runs before the lookup by tag.
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(WithdrawBindDialog.class.getSimpleName());
        dialog.getView().findViewById(R.id.positive_btn).performClick();
    }

    @Test
    public void showsTheBalanceAndTheAmountsAlsoWhenRecreated() throws Exception {
        // Recreating the activity after it has loaded checks that balance and amounts show again
        // in the new instance.
        final ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class).setup();
        await(() -> controller.get().findViewById(R.id.withdraw_balance) != null);
        WithdrawActivity activity = controller.recreate().get();

        assertEquals("可提现余额 12.34元", ((TextView) activity.findViewById(R.id.withdraw_balance)).getText().toString());
        ViewGroup amounts = (ViewGroup) activity.findViewById(R.id.withdraw_amounts);
        // Four amount buttons; cash traces below show index 0 is 100 and index 1 is 500, shown as
        // "5.00元".
        assertEquals(4, amounts.getChildCount());
        assertEquals("5.00元", ((TextView) amounts.getChildAt(1)).getText().toString());
    }

    @Test
    public void aBoundAccountWithdrawsWithinTheBalanceOnly() throws Exception {
        server.setWithdrawAccount(token, "Alipay Me", false);
        final WithdrawActivity activity = open();

        withdraw(activity, 3);
        // String.valueOf turns a missing toast's null text into "null", so the comparison never
        // throws.
        await(() -> "提现失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The failed try at amount 3 leaves the cash at 1234.
        assertEquals(1234, server.getCash(token));

        withdraw(activity, 1);
        // 1234 less 500 leaves 734.
        await(() -> server.getCash(token) == 734 && activity.findViewById(R.id.alipay_result_text) != null);
        // A new screen withdraws amount 0: 734 less 100 leaves 634.
        withdraw(open(), 0);
        await(() -> server.getCash(token) == 634);

        // The history lists the newest first.
        final WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        final ListView records = (ListView) history.findViewById(R.id.withdraw_history_list);
        await(() -> records.getAdapter() != null);
        // The 1.00 withdrawal was made last, so it is listed first.
        assertEquals("支付宝 1.00元", records.getAdapter().getItem(0));
    }

    @Test
    public void theRealNameCheckRejectsABadIdThenSendsAGoodOne() throws Exception {
        // The true flag makes confirming a withdrawal start the real-name check instead.
        server.setWithdrawAccount(token, "Alipay Me", true);
        WithdrawActivity activity = open();

        withdraw(activity, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        final VerifyUserInfoActivity verify = Robolectric.buildActivity(VerifyUserInfoActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.act_verify_user_info_name)).setText("张三");
        ((EditText) verify.findViewById(R.id.act_verify_user_info_id)).setText("110105194912310021");
        verify.findViewById(R.id.act_verify_user_info_confirm).performClick();
        // The test expects the first id number to be refused, with the error view shown.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.act_verify_user_info_error).getVisibility());

        ((EditText) verify.findViewById(R.id.act_verify_user_info_id)).setText("11010519491231002X");
        verify.findViewById(R.id.act_verify_user_info_confirm).performClick();
        // The confirm button is disabled once a valid id is sent.
        assertFalse(verify.findViewById(R.id.act_verify_user_info_confirm).isEnabled());
        // Passing the check lets the 500 withdrawal go through: 1234 less 500 is 734.
        await(() -> server.getCash(token) == 734);
        // No log line may contain the id number.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg.contains("11010519491231002X"));
        }
        await(verify::isFinishing);
        // Afterwards the stored verification string contains "infoHash".
        assertTrue(PrefUtil.getKeyString("user_id_verify", "").contains("infoHash"));
    }
}
