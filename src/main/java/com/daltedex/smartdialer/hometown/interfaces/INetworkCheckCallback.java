package com.daltedex.smartdialer.hometown.interfaces;

public interface INetworkCheckCallback {
    /** isContinue: the user agreed to play over mobile data. */
    void onNetworkCheckResult(boolean isContinue);
}
