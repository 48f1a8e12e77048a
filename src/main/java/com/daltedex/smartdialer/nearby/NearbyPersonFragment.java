/*
 * Shows the modules given to newInstance through a NearbyPersonAdapter and pages in more people as
 * the user scrolls. A scroll listener calls loadMore whenever the footer is the last visible row;
 * loadMore asks for page mPage + 1 and, on the main thread, appends the first module's people and
 * sets the footer status. mLoading keeps one request in flight at a time, and mPage turns -1 once
 * an answer is not ok or has no modules, which ends paging.
 */
package com.daltedex.smartdialer.nearby;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.nearby.listeners.PageChangeListener;
import com.daltedex.smartdialer.nearby.listeners.ScrollListener;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyMutipleResponse;
import com.network.matrix_dataplan.R;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The nearby people in their modules; scrolling to the end loads the next page of people.
 */
public class NearbyPersonFragment extends BaseFragment implements ScrollListener {
    private List<NearbyModule> mModules;
    private PageChangeListener mPageChangeListener;
    private NearbyPersonAdapter mAdapter;
    private RecyclerView mList;
    /**
     * The last page loaded, starting at 0 so the first request asks for page 1; -1 once paging has
     * ended.
     */
    private int mPage;
    private boolean mLoading;

    public static NearbyPersonFragment newInstance(List<NearbyModule> modules) {
        NearbyPersonFragment fragment = new NearbyPersonFragment();
        fragment.mModules = modules;
        return fragment;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        mPageChangeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new RecyclerView(inflater.getContext());
        mList.setId(R.id.nearby_person_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        mList.setLayoutManager(layoutManager);
        mAdapter = new NearbyPersonAdapter((AppCompatActivity) getActivity());
        // setData runs before setAdapter, so the list's first layout already has the modules.
        mAdapter.setData(mModules);
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on each scroll step while the footer shows; the guard in loadMore drops
                // the repeats.
                if (layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        return mList;
    }

    private void loadMore() {
        // Skips while a page is in flight or after paging has ended.
        if (mLoading || mPage < 0) {
            return;
        }
        mLoading = true;
        // The footer shows status 2 while the request runs.
        mAdapter.setLoadMoreStatus(2);
        NetHandler.getInst().fetchNearbyPersons(PrefUtil.getKeyString("nearby_persons_look_sex", ""), mPage + 1)
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NearbyMutipleResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mPage stays as it was, so the next scroll to the footer asks for the
                        // same page again.
                        mLoading = false;
                        mAdapter.setLoadMoreStatus(5);
                    }

                    @Override
                    public void onNext(NearbyMutipleResponse response) {
                        mLoading = false;
                        if (!response.isOk() || response.result == null || response.result.moduleList.isEmpty()) {
                            mPage = -1;
                            mAdapter.setLoadMoreStatus(4);
                            return;
                        }
                        // Example: after page 1 has loaded, mPage is 1 and the next request asks
                        // for page 2.
                        mPage++;
                        // Only the first module of the page is used, with the host user removed by
                        // excludeContacts.
                        mAdapter.appendPersons(NearbyManager.getInst().excludeContacts(response).result.moduleList.get(0).userList);
                        mAdapter.setLoadMoreStatus(3);
                    }
                });
    }

    @Override
    public void scrollToTop() {
        mList.scrollToPosition(0);
    }
}
