package com.daltedex.smartdialer.pay.withdraw.delegate;

/**
 * The withdraw screen is to change its content: type 1, to the result of a withdrawal.
 */
public class WithdrawContentChangeEvent {
    /**
     * WithdrawFragment posts 1 after a withdrawal is done.
     */
    public final int type;

    public WithdrawContentChangeEvent(int type) {
        this.type = type;
    }
}
