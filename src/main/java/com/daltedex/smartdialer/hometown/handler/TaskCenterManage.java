/*
 * Singleton holding two task-centre strings that other code sets, and refreshing the task centre's
 * scrolling lines. Its constructor subscribes to TaskCenterEvent on the RxBus, so the subscription
 * starts when the class is first loaded. Each such event fetches the lines from the server. The
 * lines are joined into one string and given, on the main thread, to every registered barrage
 * listener.
 */
package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.andes.rxbus.RxBus;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.event.TaskCenterEvent;
import com.daltedex.smartdialer.hometown.interfaces.ITaskCenterBarrageListener;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TasksBagBarrageResultBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The task centre's state: the type whose reward may be claimed now, the treasure box shown, and
 * its scrolling lines, fetched whenever the task centre opens (TaskCenterEvent).
 */
public class TaskCenterManage {
    private static final TaskCenterManage sInstance = new TaskCenterManage();
    private final List<ITaskCenterBarrageListener> mBarrageListeners = new ArrayList<>();
    /**
     * Null until setBoxRewardType is called; the getter returns it as stored.
     */
    private String mBoxRewardType;
    /**
     * Null until setCanReceiveType is called.
     */
    private String mCanReceiveType;

    public static TaskCenterManage getInstance() {
        return sInstance;
    }

    private TaskCenterManage() {
        // Nothing here cancels this subscription.
        RxBus.getDefault().toObservable(TaskCenterEvent.class).subscribe(new Action1<TaskCenterEvent>() {
            @Override
            public void call(TaskCenterEvent event) {
                fetchBarrages();
            }
        });
    }

    public void setBoxRewardType(String type) {
        mBoxRewardType = type;
    }

    public String getCurrentBoxRewardType() {
        return mBoxRewardType;
    }

    public void setCanReceiveType(String type) {
        mCanReceiveType = type;
    }

    public String getCanReceiveType() {
        return mCanReceiveType;
    }

    /** listener hears the task centre's scrolling lines. */
    public void registerBarrageListener(ITaskCenterBarrageListener listener) {
        // Unlike the other managers, there is no duplicate check and no unregister, so a listener
        // added twice receives each string twice.
        mBarrageListeners.add(listener);
    }

    private void fetchBarrages() {
        NetHandler.getInst().fetchTasksBagBarrages()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TasksBagBarrageResultBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TasksBagBarrageResultBean result) {
                        // A null or empty list calls no listener.
                        if (result.shortBarrages == null || result.shortBarrages.isEmpty()) {
                            return;
                        }
                        StringBuilder lines = new StringBuilder();
                        for (String line : result.shortBarrages) {
                            // Joins the lines with four spaces, with none before the first; for
                            // example, a and b become "a    b".
                            lines.append(lines.length() > 0 ? "    " : "").append(line);
                        }
                        // Loops over a copy of the list, so a listener may register another during
                        // its callback.
                        for (ITaskCenterBarrageListener listener : new ArrayList<>(mBarrageListeners)) {
                            listener.onTaskCenterBarrage(lines.toString());
                        }
                    }
                });
    }
}
