package com.daltedex.smartdialer.publicnumber.engine;

import com.daltedex.smartdialer.publicnumber.model.FuWuHaoServiceItem;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The wallet service account ("qianbao"): how many of its messages are unread.
 */
public class FuWuHaoWalletManager {
    public static final String WALLET_SERVICE_ID = "qianbao";
    private static final FuWuHaoWalletManager sInstance = new FuWuHaoWalletManager();
    /**
     * Starts at 0 and replays the latest count to each new subscriber.
     */
    private final BehaviorSubject<Integer> mUnreadCount = BehaviorSubject.create(0);

    public static FuWuHaoWalletManager getInstance() {
        return sInstance;
    }

    /** The unread count now, then each change. */
    public Observable<Integer> listenWalletUnreadMsgCount() {
        return mUnreadCount;
    }

    public void setWalletUnreadMsgCount(int count) {
        // Every call emits, even when the count did not change.
        mUnreadCount.onNext(count);
    }

    /** Takes the unread count from the wallet service's messages. */
    public void updateInfo() {
        FuWuHaoServiceItem wallet = FuWuHaoServiceManager.getInst().getService(WALLET_SERVICE_ID);
        // A wallet service that has sent no message yet counts as 0 unread.
        setWalletUnreadMsgCount(wallet == null ? 0 : wallet.getUnreadCount());
    }
}
