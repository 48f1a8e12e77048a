package com.daltedex.smartdialer.voip.c2c.assetinfo.verify;

/**
 * Told when the real-name check before a withdrawal is finished.
 */
public interface IIDVerifyCallback {
    /** The real-name check is done and the withdrawal went on. */
    void verifyFinish();
}
