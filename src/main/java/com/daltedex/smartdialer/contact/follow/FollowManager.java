/*
 * Sends a follow or unfollow for a user to the server and passes the server's resulting status to
 * every registered listener. One shared instance holds the listener list. Screens register and
 * unregister themselves, follow() runs the request on the network scheduler and handles the answer
 * on the main thread, and notifyFollowStatus fans the status out. When the request fails, or the
 * response is not ok or has no result, no listener hears anything.
 */
package com.daltedex.smartdialer.contact.follow;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.listener.IFollowStatusListener;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.hometown.response.FollowResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Follows and unfollows users on the server and tells the screens that show them.
 */
public class FollowManager {
    /**
     * Created eagerly, so every caller shares this one listener list.
     */
    private static final FollowManager sInstance = new FollowManager();
    private final List<IFollowStatusListener> mListeners = new ArrayList<>();

    public static FollowManager getInstance() {
        return sInstance;
    }

    /**
     * A listener that is already registered is not added again, so each listener hears a given
     * change once.
     */
    public void registerFollowStatusListener(IFollowStatusListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterFollowStatusListener(IFollowStatusListener listener) {
        mListeners.remove(listener);
    }

    /** Follows (true) or unfollows userId; the listeners hear once the server has it. */
    public void follow(final String userId, boolean follow) {
        // The boolean is sent as 1 for follow and 0 for unfollow. The listeners then get
        // response.result.followed as the status, not this flag.
        NetHandler.getInst().followUser(userId, follow ? 1 : 0)
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FollowResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FollowResponse response) {
                        if (response.isOk() && response.result != null) {
                            notifyFollowStatus(response.result.followed, userId);
                        }
                    }
                });
    }

    public void notifyFollowStatus(int status, String userId) {
        // The loop runs over a copy, so a listener may unregister itself or another listener
        // during its callback without disturbing the iteration.
        for (IFollowStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onFollowStatusChange(status, userId);
        }
    }
}
