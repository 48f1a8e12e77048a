package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.daltedex.module_dataplan.ui.DataPlanMainFragment;

/**
 * The main screen: shows the data-plan page.
 */
public class TPDTabActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DataPlanMainFragment())
                    .commit();
        }
    }
}
