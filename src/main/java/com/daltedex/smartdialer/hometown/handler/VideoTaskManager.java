/*
 * Singleton that broadcasts a claimed reward to registered IVideoTaskListener instances.
 * Registering does not check for duplicates, so a listener added twice is called twice on each
 * notify. notify loops over a copy of the list, so listeners may unregister themselves while being
 * called.
 */
package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the task screens when a task's or box's reward was claimed.
 */
public class VideoTaskManager {
    private static final VideoTaskManager sInstance = new VideoTaskManager();
    private final List<IVideoTaskListener> mListeners = new ArrayList<>();

    public interface IVideoTaskListener {
        void onVideoTask(HometownReceiveRewardBean reward);
    }

    public static VideoTaskManager getInstance() {
        return sInstance;
    }

    public void registerVideoTaskListener(IVideoTaskListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterVideoTaskListener(IVideoTaskListener listener) {
        mListeners.remove(listener);
    }

    public void notifyVideoTask(HometownReceiveRewardBean reward) {
        for (IVideoTaskListener listener : new ArrayList<>(mListeners)) {
            listener.onVideoTask(reward);
        }
    }
}
