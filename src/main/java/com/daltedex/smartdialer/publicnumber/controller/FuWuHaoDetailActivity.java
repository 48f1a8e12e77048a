package com.daltedex.smartdialer.publicnumber.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.network.matrix_dataplan.R;

/**
 * A service account's messages, titled with the service's name ("service_id" and "name" extras).
 */
public class FuWuHaoDetailActivity extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_fuwuhao_detail);
        findViewById(com.daltedex.module_ots.R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.fuwuhao_title)).setText(getIntent().getStringExtra("name"));
    }
}
