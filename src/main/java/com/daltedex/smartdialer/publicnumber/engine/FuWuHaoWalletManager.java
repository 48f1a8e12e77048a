package com.daltedex.smartdialer.publicnumber.engine;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The wallet service account: how many of its messages are unread.
 */
public class FuWuHaoWalletManager {
    private static final FuWuHaoWalletManager sInstance = new FuWuHaoWalletManager();
    private final BehaviorSubject<Integer> mUnreadCount = BehaviorSubject.create(0);

    public static FuWuHaoWalletManager getInstance() {
        return sInstance;
    }

    /** The unread count now, then each change. */
    public Observable<Integer> listenWalletUnreadMsgCount() {
        return mUnreadCount;
    }

    public void setWalletUnreadMsgCount(int count) {
        mUnreadCount.onNext(count);
    }
}
