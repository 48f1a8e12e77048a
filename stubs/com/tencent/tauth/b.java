package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's listener of a share's outcome (the SDK can't be had here).
 */
public interface b {
    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
