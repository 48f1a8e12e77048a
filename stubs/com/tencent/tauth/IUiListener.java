package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's listener of a share's outcome (the SDK can't be had here).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
