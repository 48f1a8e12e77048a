package com.daltedex.smartdialer.retrofit.model.withdraw;

import java.io.Serializable;
import java.util.List;

/**
 * The withdraw page: the balance in cents, the amounts that may be withdrawn, the fee, the Alipay
 * account; whether the new way applies, and whether it needs the user's real name.
 */
public class WithdrawIndexResult implements Serializable {
    /**
     * In cents, so 1050 stands for 10.50; divide by 100 for display.
     */
    public int cash;
    public List<Integer> amounts;
    public int serviceCharge;
    public AccountModel alipayAccount;
    public boolean newWithdraw;
    public boolean needUserInfo;
    public String phone;
    public String confirmNote;
}
