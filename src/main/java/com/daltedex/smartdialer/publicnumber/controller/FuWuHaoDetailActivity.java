package com.daltedex.smartdialer.publicnumber.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.bibiproxy.FuWuHaoDelegation;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoServiceManager;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoWalletManager;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoMessageItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoServiceItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoTextItem;
import com.daltedex.smartdialer.publicnumber.util.FuWuHaoUtil;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A service account's messages ("service_id" extra), titled with its name ("name"); seeing them
 * marks them read.
 */
public class FuWuHaoDetailActivity extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_fuwuhao_detail);
        // The back button's id comes from module_ots's R, not the app's.
        findViewById(com.daltedex.module_ots.R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.fuwuhao_title)).setText(getIntent().getStringExtra("name"));
        List<String> lines = new ArrayList<>();
        // A missing or unknown id gives no service. The list is then empty and nothing is marked
        // read.
        FuWuHaoServiceItem service = FuWuHaoServiceManager.getInst().getService(getIntent().getStringExtra("service_id"));
        if (service != null) {
            // getMessages returns a copy, so messages arriving meanwhile do not disturb this loop.
            for (FuWuHaoMessageItem message : service.getMessages()) {
                String time = FuWuHaoUtil.longToDateTimeByCurrentDay(message.getRecieveTime());
                // Text messages show their title; other types show the snapshot FuWuHaoDelegation
                // makes.
                lines.add(time + "  " + (message instanceof FuWuHaoTextItem ? ((FuWuHaoTextItem) message).getTitle()
                        : FuWuHaoDelegation.getInst().getMessageSnap(message)));
            }
            // Messages are marked read once shown. The chat list summary and the wallet's unread
            // count are then recomputed, so the wallet count drops to 0 when this is the wallet
            // service.
            service.markRead();
            FuWuHaoDelegation.getInst().updateFuWuHaoInfo();
            FuWuHaoWalletManager.getInstance().updateInfo();
        }
        ((ListView) findViewById(R.id.fuwuhao_list)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, lines));
    }
}
