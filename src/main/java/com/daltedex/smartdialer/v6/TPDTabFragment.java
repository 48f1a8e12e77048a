package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A tab of the main screen. Its content goes into mRootView when the tab is first shown.
 */
public class TPDTabFragment extends Fragment {
    protected LinearLayout mRootView;
    private boolean mContentCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        // Each new view resets the flag, so the content is built again into a recreated root view.
        mContentCreated = false;
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createContentIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        createContentIfShown();
    }

    public boolean isCurrentPage() {
        return isAdded() && !isHidden();
    }

    /** Called once the tab's view exists and the tab is shown. */
    protected void onVisibleCreateView() {
    }

    /**
     * Builds the content at most once per view, and only while the tab is added and not hidden; a
     * tab that starts hidden waits for onHiddenChanged.
     */
    private void createContentIfShown() {
        if (!mContentCreated && mRootView != null && isCurrentPage()) {
            mContentCreated = true;
            onVisibleCreateView();
        }
    }
}
