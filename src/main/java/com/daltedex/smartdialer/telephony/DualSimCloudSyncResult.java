package com.daltedex.smartdialer.telephony;

/**
 * How asking the server for this model's dual-SIM settings ended.
 */
public enum DualSimCloudSyncResult {
    /**
     * The settings were got, getting them failed, or the fetch was interrupted.
     */
    GET_CLOUD_CONNECTOR_SUCESSED, GET_CLOUD_CONNECTOR_FAILED, GET_CLOUD_CONNECTOR_INTERRUPT
}
