/*
 * Computes this month's mobile usage, today's usage and the amount left under the saved monthly
 * limit on a worker thread, then delivers all three as DataSizeInfo values on the main thread. The
 * limit itself is stored and read back as a byte count through PrefUtil. fetchData ignores repeat
 * calls until a delivery has reached the listener, and destroy() detaches both the handler and the
 * listener.
 */
package com.daltedex.module_dataplan.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daltedex.module_dataplan.engine.DataPlanHelper;
import com.daltedex.module_dataplan.model.DataSizeInfo;
import com.daltedex.module_dataplan.util.DataSizeUtil;
import com.daltedex.module_dataplan.util.PrefUtil;

public class DataPresenter {
    private IDailyDataListener mDataListener;

    private Handler mHandler;

    /**
     * Set on the calling thread and cleared only inside the posted runnable, after the listener
     * has been called.
     */
    boolean isFetchingData = false;

    public DataPresenter(IDailyDataListener dataListener) {
        mDataListener = dataListener;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void fetchData(){
        if(isFetchingData){
            Log.i("DataPresenter", "data is fetching");
            return;
        }

        isFetchingData = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                long dataLimit = PrefUtil.getKeyLong(PrefUtil.DATAPLAN_MONTH_DATA_LIMIT);
                final long curMonthUsed = DataPlanHelper.getInstance().getCurMonthMobileUsed();
                final long todayUsed = DataPlanHelper.getInstance().getTodayMobileUsed();
                // Goes negative once usage exceeds the limit, and equals -1 - curMonthUsed when no
                // limit has been saved.
                final long montLeft = dataLimit - curMonthUsed;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDataListener != null) {
                                // Each byte count becomes a DataSizeInfo with one decimal digit,
                                // passed in the order month used, today used, month left.
                                mDataListener.onDataChange(DataSizeUtil.parseByteToObj(curMonthUsed, DataSizeUtil.ONE_DIGITS_NUMBER),
                                        DataSizeUtil.parseByteToObj(todayUsed, DataSizeUtil.ONE_DIGITS_NUMBER),
                                        DataSizeUtil.parseByteToObj(montLeft, DataSizeUtil.ONE_DIGITS_NUMBER));
                                isFetchingData = false;
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void saveDataLimit(DataSizeInfo dataSizeInfo) {
        // Only the byte count is persisted, not the DataSizeInfo itself; getDataLimit rebuilds an
        // object from those bytes through DataSizeUtil.
        PrefUtil.setKey(PrefUtil.DATAPLAN_MONTH_DATA_LIMIT, DataSizeUtil.parseObjToByte(dataSizeInfo));
    }

    public DataSizeInfo getDataLimit() {
        long limitByte = PrefUtil.getKeyLong(PrefUtil.DATAPLAN_MONTH_DATA_LIMIT);
        return DataSizeUtil.parseByteToObj(limitByte, DataSizeUtil.ONE_DIGITS_NUMBER);
    }

    public void destroy() {
        mDataListener = null;
        mHandler = null;
    }

    public interface IDailyDataListener {
        void onDataChange(DataSizeInfo curMonthUsed, DataSizeInfo todayUsed, DataSizeInfo montLeft);
    }
}
