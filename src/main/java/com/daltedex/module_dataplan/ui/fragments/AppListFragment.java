/*
 * Shows each app's mobile data use in a RecyclerView fed by AppListDataPresenter. onViewCreated
 * builds the presenter with a change callback, sets up the list and its adapter, shows the no-data
 * view, and then asks the presenter to fetch. When the presenter reports a list, the callback
 * reveals the list, hides the no-data view and hands the data to the adapter. onDestroy releases
 * the presenter.
 */
package com.daltedex.module_dataplan.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_dataplan.R;
import com.daltedex.module_dataplan.model.AppInfo;
import com.daltedex.module_dataplan.presenter.AppListDataPresenter;

import java.util.List;

/**
 * 展示用户应用流量数据的列表，使用recyclerView来实现
 */

public class AppListFragment extends Fragment {

    private AppListDataPresenter mPresenter;

    private View mParentView;
    private View mNodataView;

    private InnerRecyclerAdapter mAdapter;

    public AppListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_app_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 1.创建presenter
        mPresenter = new AppListDataPresenter(new AppListDataPresenter.IDataChangeListener() {

            @Override
            public void onDataChange(List<AppInfo> dataList) {

                // Any callback swaps the views, including one that delivers an empty list.
                mParentView.setVisibility(View.VISIBLE);
                mNodataView.setVisibility(View.GONE);

                // 设置展示数据
                mAdapter.setData(dataList);
                // The adapter only stores the new list reference, so the whole list must be
                // redrawn here.
                mAdapter.notifyDataSetChanged();
            }
        });

        // 创建recyclerView
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.app_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new InnerRecyclerAdapter(getActivity());
        rv.setAdapter(mAdapter);

        // 创建nodataView
        mParentView = view.findViewById(R.id.app_list_rv_parent);
        mNodataView = view.findViewById(R.id.main_nodata);

        // This is the initial state: the no-data view stays up until the presenter's first
        // callback.
        mParentView.setVisibility(View.GONE);
        mNodataView.setVisibility(View.VISIBLE);

        mPresenter.fetchData();
    }

    @Override
    public void onDestroy() {

        // The presenter is created only in onViewCreated, so it is null if the fragment is
        // destroyed before its view was made.
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        super.onDestroy();
    }
}
