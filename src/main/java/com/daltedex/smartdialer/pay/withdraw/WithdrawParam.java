package com.daltedex.smartdialer.pay.withdraw;

import java.io.Serializable;

/**
 * A withdrawal: the amount in cents to the account type, by the way (version) the server asks,
 * with the real name and ID (encrypted) and their hash when it needs them.
 */
public class WithdrawParam implements Serializable {
    public String type;
    public int version;
    /**
     * In cents, e.g. 1000 for 10 yuan.
     */
    public int amount;
    /**
     * When true, the server needs the name, ID and hash below.
     */
    public boolean isNeedVerify;
    public String userInfoHash;
    public String userName;
    public String userId;
}
