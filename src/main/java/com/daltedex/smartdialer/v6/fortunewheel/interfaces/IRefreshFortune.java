package com.daltedex.smartdialer.v6.fortunewheel.interfaces;

import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelInfoResponse;

/**
 * Hears that the wheel's info came back new.
 */
public interface IRefreshFortune {
    /**
     * FortuneWheelActivity resets its spins left and finish mark from the new answer.
     */
    void onRefreshFortune(FortuneWheelInfoResponse response);
}
