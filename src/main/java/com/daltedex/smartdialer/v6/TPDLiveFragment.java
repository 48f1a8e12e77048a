/*
 * Fills the live tab with its layout the first time the tab shows.
 */
package com.daltedex.smartdialer.v6;

import com.daltedex.smartdialer.attached.SkinManager;
import com.network.matrix_dataplan.R;

/**
 * The live tab: the hometown's navigation bar.
 */
public class TPDLiveFragment extends TPDTabFragment {

    @Override
    protected void onVisibleCreateView() {
        // Inflated through SkinManager and added under the vertical root.
        mRootView.addView(SkinManager.getInst().inflate(getContext(), R.layout.fragment_live_hometown_navigation));
    }
}
