/*
 * Shows the user's messages from DBHandler as plain text rows under a title, with a back button
 * that closes the screen. Every message is marked read as soon as the list is filled.
 */
package com.daltedex.smartdialer.hometown;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.smartdialer.TPBaseActivity;
import com.network.matrix_dataplan.R;

/**
 * The user's chat messages; seeing them marks them read.
 */
public class MessageActivity extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_fuwuhao_detail);
        // The back button's id comes from the module_ots resources, not from this app's R.
        findViewById(com.daltedex.module_ots.R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.fuwuhao_title)).setText(R.string.message_title);
        ((ListView) findViewById(R.id.fuwuhao_list)).setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, DBHandler.getInstance().getMessages()));
        // Runs once, on creation, after the messages have been handed to the list. The list is not
        // reloaded afterwards, so it keeps showing the messages as they were read.
        DBHandler.getInstance().markAllRead();
    }
}
