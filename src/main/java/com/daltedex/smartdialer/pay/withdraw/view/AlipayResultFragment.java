/*
 * Inflates the withdraw submit-result layout and, once its view exists, records a page-show event
 * for the submit page under the withdraw path.
 */
package com.daltedex.smartdialer.pay.withdraw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.network.matrix_dataplan.R;

public class AlipayResultFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_alipay_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs in onViewCreated, so the event is recorded again each time the view is
        // recreated.
        StatRecorder.record("path_withdraw", "page_show", "submit_page");
    }
}
