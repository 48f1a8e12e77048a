package com.daltedex.smartdialer.share;

/**
 * Hears how a share ended: approach is the way it went (wechat, qq, ...), source who asked.
 */
public interface IShareCallback {

    void onShareSucceed(String approach, String source);

    void onShareFail(String approach, String source);

    /**
     * A cancel from the bonus preview comes with an empty approach, since no way was chosen.
     */
    void onShareCancel(String approach, String source);
}
