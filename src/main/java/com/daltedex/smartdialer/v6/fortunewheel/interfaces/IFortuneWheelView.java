package com.daltedex.smartdialer.v6.fortunewheel.interfaces;

/**
 * A view of the wheel that shows what the server answered.
 */
public interface IFortuneWheelView<T> {

    /**
     * The presenters call these on the main thread; success comes only when isOk holds.
     */
    void onQueryResultSuccess(T response);

    void onQueryResultError();
}
