/*
 * Screen that shows one balance read from stored preferences. start() puts the type in the intent
 * extra, and onCreate uses that type to choose both the title and which stored balance to show.
 */
package com.daltedex.smartdialer.voip.c2c.assetinfo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.voip.c2c.assetinfo.util.PropertyExchangeUtil;
import com.network.matrix_dataplan.R;

/**
 * One of the user's assets: its balance. The type is "cash" or "coin".
 */
public class AssetCenter extends TPBaseActivity {
    public static final String EXTRA_TYPE = "type";

    public static void start(Activity activity, String type) {
        activity.startActivity(new Intent(activity, AssetCenter.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_asset_center);
        // The title bar's back button only closes this screen.
        findViewById(com.daltedex.module_ots.R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any type other than exactly "cash", including a missing extra, shows the coin balance.
        // Cash is stored in cents and shown with two decimals, so 1234 reads "12.34". Coins show
        // as a whole number. Either balance reads 0 when nothing is stored.
        boolean cash = "cash".equals(getIntent().getStringExtra(EXTRA_TYPE));
        ((TextView) findViewById(R.id.asset_title)).setText(cash ? R.string.asset_cash : R.string.asset_coin);
        ((TextView) findViewById(R.id.asset_balance)).setText(cash
                ? PropertyExchangeUtil.getCashString(PrefUtil.getKeyInt("cash_account_balance", 0))
                : String.valueOf(PrefUtil.getKeyInt("coin_account_balance", 0)));
    }
}
