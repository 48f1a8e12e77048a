/*
 * An immutable outcome of an account binding: the constructor sets all four fields once and the
 * getters only read them.
 */
package com.daltedex.smartdialer.retrofit.model.withdraw;

/**
 * An account binding's outcome: 1 bound (with the account's name and photo), 0 not (and why).
 */
public class BindModel {
    private final int mBindResult;
    private final String mErrorMsg;
    private final String mNickName;
    private final String mAvatar;

    /**
     * Values are stored as given, with no check that bindResult is 0 or 1 or that the strings are
     * non-null.
     */
    public BindModel(int bindResult, String errorMsg, String nickName, String avatar) {
        mBindResult = bindResult;
        mErrorMsg = errorMsg;
        mNickName = nickName;
        mAvatar = avatar;
    }

    public int getBindResult() {
        return mBindResult;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatar() {
        return mAvatar;
    }
}
