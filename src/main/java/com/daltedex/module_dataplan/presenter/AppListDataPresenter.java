/*
 * Loads today's per-app mobile usage list on a new worker thread and hands it to a listener on the
 * main thread. A flag drops calls made while a load is running, and destroy() stops later
 * deliveries.
 */
package com.daltedex.module_dataplan.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daltedex.module_dataplan.engine.DataPlanHelper;
import com.daltedex.module_dataplan.model.AppInfo;

import java.util.List;

public class AppListDataPresenter {

    private IDataChangeListener mDataListener;

    private Handler mHandler;

    /**
     * Set and cleared from different threads, so volatile: each sees the other's last write.
     */
    volatile boolean isFetchingData = false;

    public AppListDataPresenter(IDataChangeListener dataListener) {
        mDataListener = dataListener;
        // Bound to the main looper so onDataChange always runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void fetchData(){
        if(isFetchingData){
            Log.i("AppListDataPresenter", "data is fetching");
            return;
        }

        isFetchingData = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> list = DataPlanHelper.getInstance().getAppListOfTodayMobileUsed();
                if(mDataListener != null && mHandler != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // destroy() may have run since the post.
                            if (mDataListener != null) {
                                mDataListener.onDataChange(list);
                            }
                        }
                    });
                }
                // Cleared right after posting, not after delivery, so a new fetch can start before
                // the previous list reaches the listener.
                isFetchingData = false;
            }
        }).start();
    }

    public void destroy(){
        // Nulling both fields stops the worker from posting and makes any already-posted delivery
        // skip the listener.
        mDataListener = null;
        mHandler = null;
    }

    public interface IDataChangeListener{
        void onDataChange(List<AppInfo> list);
    }
}
