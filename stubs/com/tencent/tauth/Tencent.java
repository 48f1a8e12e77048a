package com.tencent.tauth;

import android.content.Intent;

/**
 * Stand-in for the QQ open SDK's entry (the SDK can't be had here). A share's outcome comes back
 * in the result intent's "result" extra: "complete", "error", or anything else for cancelled.
 */
public class Tencent {

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra("result");
        if ("complete".equals(result)) {
            listener.onComplete(data);
        } else if ("error".equals(result)) {
            listener.onError(new UiError(data.getStringExtra("message")));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
