/*
 * Holds one withdrawal result code, set once in the constructor and read back unchanged.
 */
package com.daltedex.smartdialer.retrofit.model.withdraw;

/**
 * A withdrawal's outcome: 1 accepted, 0 refused.
 */
public class WithdrawRequestResultModel {
    private final int mRequestResult;

    public WithdrawRequestResultModel(int requestResult) {
        mRequestResult = requestResult;
    }

    public int getRequestResult() {
        return mRequestResult;
    }
}
